{
    "sections": [
        {
            "id": "skanujTo",
            "fields": [
                { "id": "apiUrl", "type": "text" },
                { "id": "login", "type": "text" },
                { "id": "password", "type": "password" },
                { "id": "companyId", "type": "text" },
                { "id": "apiKey", "type": "password" }
            ]
        },
        {
            "id": "alphamoon",
            "fields": [
                { "id": "apiKey", "type": "password" }
            ]
        },
        {
            "id": "valdadorOcr",
            "fields": [
                { "id": "apiKey", "type": "password" },
                { "id": "endpoint", "type": "text" },
                { "id": "modelId", "type": "combo", "values": "api/valdadorOcr/models" },
                { "id": "customModelId", "type": "text" }
            ]
        }
    ]
}
