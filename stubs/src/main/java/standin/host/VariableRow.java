package standin.host;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Part of the stand-in for the host platform: one process variable as the host keeps it (table
 * process_variables): its declared type and its value as JSON (an array for array types).
 */
@Entity
@Table(name = "process_variables", uniqueConstraints = @UniqueConstraint(columnNames = {"processid", "variable_id"}))
public class VariableRow {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "processid", nullable = false)
    private String processId;

    @Column(name = "variable_id", nullable = false)
    private String variableId;

    @Column(name = "type_name", nullable = false)
    private String typeName;

    @Lob
    @Column(name = "value_json")
    private String valueJson;

    protected VariableRow() {
    }

    public VariableRow(String processId, String variableId, String typeName) {
        this.processId = processId;
        this.variableId = variableId;
        this.typeName = typeName;
    }

    public String getVariableId() {
        return variableId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getValueJson() {
        return valueJson;
    }

    public void setValueJson(String valueJson) {
        this.valueJson = valueJson;
    }
}
