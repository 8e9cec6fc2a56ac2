/*
 * Holds one row of an items table as a Jackson-mapped object, with Lombok generating its
 * accessors, constructors and builder. Every value is kept as a String, so numbers stay unparsed.
 */
package com.valdador.plusocr.alphamoon.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AlphamoonItemsTableDto {

    private String tableItemsUnit;
    private String tableItemsAmount;
    private String tableItemsPosition;
    private String tableItemsQuantity;
    private String tableItemsTaxRate;
    private String tableItemsNetAmount;
    private String tableItemsTaxAmount;
    private String tableItemsUnitPrice;
    private String tableItemsDescription;
    private String tableItemsProductCode;
    private String tableItemsNetUnitPrice;
    private String tableItemsPurchaseOrderNumber;
    /**
     * Maps to the JSON key additional_properties as a single string.
     */
    private String additionalProperties;
}
