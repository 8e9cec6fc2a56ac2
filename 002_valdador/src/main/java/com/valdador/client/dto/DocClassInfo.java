/*
 * Lombok-generated holder for a document class's id, name and description, built empty, from all
 * three values, or by copying them from a DocumentClass.
 */
package com.valdador.client.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DocClassInfo {

    /**
     * Copies the three values once, so later changes to the DocumentClass do not show here.
     */
    public DocClassInfo(DocumentClass documentClass) {
        this.docClassId=documentClass.getId();
        this.docClassName=documentClass.getName();
        this.docClassDesc=documentClass.getDescription();
    }

    private Long docClassId;
    private String docClassName;
    private String docClassDesc;
}
