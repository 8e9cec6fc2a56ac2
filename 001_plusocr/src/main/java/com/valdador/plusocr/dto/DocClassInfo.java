/*
 * Flat holder for a document class's id, name and description. Lombok generates the accessors,
 * equals, hashCode and both plain constructors, and the extra constructor copies the three values
 * from a DocumentClass.
 */
package com.valdador.plusocr.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DocClassInfo {
    private Long docClassId;
    private String docClassName;
    private String docClassDesc;

    public DocClassInfo(DocumentClass docClass){
        this.docClassId = docClass.getId();
        this.docClassName = docClass.getName();
        this.docClassDesc = docClass.getDescription();
    }
}
