package com.valdador.plusocr.alphamoon.dto.response;

/**
 * A status object of the Alphamoon API, such as {"status": "In Progress"}.
 */
public class AlphamoonStatusDto {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
