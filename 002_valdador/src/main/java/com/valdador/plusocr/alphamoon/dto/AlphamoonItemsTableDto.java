/*
 * Holds one row of an items table, with Jackson filling the fields from snake_case JSON keys and
 * Lombok generating accessors, a builder and constructors.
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
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AlphamoonItemsTableDto{
/**
 * Every field, amounts and rates included, is a String, so no number parsing or validation happens
 * here.
 */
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
    private String additionalProperties;
}
