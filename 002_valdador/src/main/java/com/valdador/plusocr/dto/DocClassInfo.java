/*
 * Carries a document class's id, name and description as a standalone value. It can be filled from
 * a DocumentClass, from the three values directly, or left empty and filled through setters.
 * Lombok generates the accessors, equals, hashCode and toString over these three fields.
 */
package com.valdador.plusocr.dto;

import com.valdador.pwfl.archive.DocumentClass;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class DocClassInfo {
    private Long docClassId;
    private String docClassName;
    private String docClassDesc;

    /**
     * Copies id, name and description once, so later changes to docClass do not reach this object.
     * A null docClass throws NullPointerException on the first getter call.
     */
    public DocClassInfo (DocumentClass docClass) {
        this.docClassId = docClass.getId();
        this.docClassName = docClass.getName();
        this.docClassDesc = docClass.getDescription();
    }

    public DocClassInfo(Long docClassId, String docClassName, String docClassDesc) {
        this.docClassId = docClassId;
        this.docClassName = docClassName;
        this.docClassDesc = docClassDesc;
    }

    public DocClassInfo(){}
}
