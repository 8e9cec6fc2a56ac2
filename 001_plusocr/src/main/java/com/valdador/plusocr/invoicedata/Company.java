/*
 * Jackson data holder that maps a JSON object with snake_case keys onto typed fields and keeps any
 * key without a matching field in a side map. All its behaviour comes from the annotations: when
 * reading, Jackson calls a setter for each known key and sends unknown keys to the any-setter map;
 * when writing, it reads the getters and drops null values. Every field is boxed or Object-typed,
 * so a key missing from the input leaves its field null rather than zero or false. There is no
 * validation, no derived state and no required call order; an instance is a plain mutable
 * container.
 */
package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL leaves null fields out of the written JSON, so an unset field and a field explicitly
 * set to null produce the same output. The snake-case strategy builds each JSON key from the Java
 * name by putting an underscore before each capital and lowercasing it, for example
 * cmpTaxCountryCode becomes "cmp_tax_country_code".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Company {

    /**
     * Integer rather than int, so an absent or null "cmp_id" stays null; callers that unbox it
     * must check for null first.
     */
    private Integer cmpId;
    /**
     * Timestamps and dates are kept as the raw JSON strings; nothing here parses them, so their
     * format is whatever the input used.
     */
    private String cmpCreationTime;
    private String cmpUpdateTime;
    private String cmpRemoveTime;
    private Integer cmpVersion;
    private String cmpName;
    private String cmpTaxNumber;
    private String cmpTaxCountryCode;
    /**
     * Object-typed fields accept any JSON shape: Jackson stores a string as String, a number as an
     * Integer, Long or Double, an object as a Map and an array as a List. Readers must check the
     * runtime type before casting.
     */
    private Object cmpRegon;
    private String cmpPhone;
    private Object cmpFax;
    private Object cmpEmail;
    private Object cmpWebPage;
    private String cmpDefaultAddressAsString;
    /**
     * Boolean wrappers give three states: true, false, or null when the key was absent.
     */
    private Boolean cmpTestAccount;
    private Boolean cmpSmallTaxpayer;
    private Boolean cmpVatPayer;
    private Object cmpAgreementStartTime;
    private Boolean cmpRemoved;
    private String cmpType;
    private Object cmpAccOfficeFkey;
    private String cmpSourceDomain;
    private String cmpSourceParams;
    private Integer cmpBrandingFkey;
    private Integer cmpOwnerFkey;
    private String cmpRegistrationCompleteDate;
    private Object cmpVatDeclaration;
    /**
     * The run "Notverified" has one capital, so the key is "cmp_has_notverified_docs", not
     * "cmp_has_not_verified_docs"; renaming this field changes the expected JSON key.
     */
    private Boolean cmpHasNotverifiedDocs;
    private Integer cmpAccountingType;
    private Boolean cmpCashMethod;
    private String cmpDisplayName;
    private Object cmpMigrationDate;
    private String cmpProvider;
    private String cmpSourceType;
    private String cmpCampaign;
    private Object cmpEmailInvoice;
    /**
     * A second set of unprefixed fields follows. They bind to separate keys ("id", "name",
     * "phone", "post_code", "dir_name"), and nothing copies values between them and the
     * cmp-prefixed fields, so cmpPhone and phone can differ.
     */
    private Integer id;
    private String name;
    private String nip;
    private String phone;
    private String country;
    private String city;
    private String postCode;
    private String address;
    private String dirName;
    /**
     * With no capital letters the key stays "dbname"; the type is Object, so as with the other
     * Object fields any JSON value is accepted.
     */
    private Object dbname;
    /**
     * Receives every incoming key that matches none of the fields above, keyed by the JSON name,
     * so input with extra keys still deserializes. Changing a field's name moves its key into this
     * map instead of the field.
     */
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public Integer getCmpId() {
        return this.cmpId;
    }

    public String getCmpCreationTime() {
        return this.cmpCreationTime;
    }

    public String getCmpUpdateTime() {
        return this.cmpUpdateTime;
    }

    public String getCmpRemoveTime() {
        return this.cmpRemoveTime;
    }

    public Integer getCmpVersion() {
        return this.cmpVersion;
    }

    public String getCmpName() {
        return this.cmpName;
    }

    public String getCmpTaxNumber() {
        return this.cmpTaxNumber;
    }

    public String getCmpTaxCountryCode() {
        return this.cmpTaxCountryCode;
    }

    public Object getCmpRegon() {
        return this.cmpRegon;
    }

    public String getCmpPhone() {
        return this.cmpPhone;
    }

    public Object getCmpFax() {
        return this.cmpFax;
    }

    public Object getCmpEmail() {
        return this.cmpEmail;
    }

    public Object getCmpWebPage() {
        return this.cmpWebPage;
    }

    public String getCmpDefaultAddressAsString() {
        return this.cmpDefaultAddressAsString;
    }

    public Boolean getCmpTestAccount() {
        return this.cmpTestAccount;
    }

    public Boolean getCmpSmallTaxpayer() {
        return this.cmpSmallTaxpayer;
    }

    public Boolean getCmpVatPayer() {
        return this.cmpVatPayer;
    }

    public Object getCmpAgreementStartTime() {
        return this.cmpAgreementStartTime;
    }

    public Boolean getCmpRemoved() {
        return this.cmpRemoved;
    }

    public String getCmpType() {
        return this.cmpType;
    }

    public Object getCmpAccOfficeFkey() {
        return this.cmpAccOfficeFkey;
    }

    public String getCmpSourceDomain() {
        return this.cmpSourceDomain;
    }

    public String getCmpSourceParams() {
        return this.cmpSourceParams;
    }

    public Integer getCmpBrandingFkey() {
        return this.cmpBrandingFkey;
    }

    public Integer getCmpOwnerFkey() {
        return this.cmpOwnerFkey;
    }

    public String getCmpRegistrationCompleteDate() {
        return this.cmpRegistrationCompleteDate;
    }

    public Object getCmpVatDeclaration() {
        return this.cmpVatDeclaration;
    }

    public Boolean getCmpHasNotverifiedDocs() {
        return this.cmpHasNotverifiedDocs;
    }

    public Integer getCmpAccountingType() {
        return this.cmpAccountingType;
    }

    public Boolean getCmpCashMethod() {
        return this.cmpCashMethod;
    }

    public String getCmpDisplayName() {
        return this.cmpDisplayName;
    }

    public Object getCmpMigrationDate() {
        return this.cmpMigrationDate;
    }

    public String getCmpProvider() {
        return this.cmpProvider;
    }

    public String getCmpSourceType() {
        return this.cmpSourceType;
    }

    public String getCmpCampaign() {
        return this.cmpCampaign;
    }

    public Object getCmpEmailInvoice() {
        return this.cmpEmailInvoice;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNip() {
        return this.nip;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public String getAddress() {
        return this.address;
    }

    public String getDirName() {
        return this.dirName;
    }

    /**
     * Returns whatever Jackson stored; see the Object-typed fields note for the possible runtime
     * types.
     */
    public Object getDbname() {
        return this.dbname;
    }

    /**
     * Returns the live map itself, so changes a caller makes to it change this object's contents.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Setters assign directly with no checks; null is accepted and simply clears the field.
     */
    public void setCmpId(final Integer cmpId) {
        this.cmpId = cmpId;
    }

    public void setCmpCreationTime(final String cmpCreationTime) {
        this.cmpCreationTime = cmpCreationTime;
    }

    public void setCmpUpdateTime(final String cmpUpdateTime) {
        this.cmpUpdateTime = cmpUpdateTime;
    }

    public void setCmpRemoveTime(final String cmpRemoveTime) {
        this.cmpRemoveTime = cmpRemoveTime;
    }

    public void setCmpVersion(final Integer cmpVersion) {
        this.cmpVersion = cmpVersion;
    }

    public void setCmpName(final String cmpName) {
        this.cmpName = cmpName;
    }

    public void setCmpTaxNumber(final String cmpTaxNumber) {
        this.cmpTaxNumber = cmpTaxNumber;
    }

    public void setCmpTaxCountryCode(final String cmpTaxCountryCode) {
        this.cmpTaxCountryCode = cmpTaxCountryCode;
    }

    public void setCmpRegon(final Object cmpRegon) {
        this.cmpRegon = cmpRegon;
    }

    public void setCmpPhone(final String cmpPhone) {
        this.cmpPhone = cmpPhone;
    }

    public void setCmpFax(final Object cmpFax) {
        this.cmpFax = cmpFax;
    }

    public void setCmpEmail(final Object cmpEmail) {
        this.cmpEmail = cmpEmail;
    }

    public void setCmpWebPage(final Object cmpWebPage) {
        this.cmpWebPage = cmpWebPage;
    }

    public void setCmpDefaultAddressAsString(final String cmpDefaultAddressAsString) {
        this.cmpDefaultAddressAsString = cmpDefaultAddressAsString;
    }

    public void setCmpTestAccount(final Boolean cmpTestAccount) {
        this.cmpTestAccount = cmpTestAccount;
    }

    public void setCmpSmallTaxpayer(final Boolean cmpSmallTaxpayer) {
        this.cmpSmallTaxpayer = cmpSmallTaxpayer;
    }

    public void setCmpVatPayer(final Boolean cmpVatPayer) {
        this.cmpVatPayer = cmpVatPayer;
    }

    public void setCmpAgreementStartTime(final Object cmpAgreementStartTime) {
        this.cmpAgreementStartTime = cmpAgreementStartTime;
    }

    public void setCmpRemoved(final Boolean cmpRemoved) {
        this.cmpRemoved = cmpRemoved;
    }

    public void setCmpType(final String cmpType) {
        this.cmpType = cmpType;
    }

    public void setCmpAccOfficeFkey(final Object cmpAccOfficeFkey) {
        this.cmpAccOfficeFkey = cmpAccOfficeFkey;
    }

    public void setCmpSourceDomain(final String cmpSourceDomain) {
        this.cmpSourceDomain = cmpSourceDomain;
    }

    public void setCmpSourceParams(final String cmpSourceParams) {
        this.cmpSourceParams = cmpSourceParams;
    }

    public void setCmpBrandingFkey(final Integer cmpBrandingFkey) {
        this.cmpBrandingFkey = cmpBrandingFkey;
    }

    public void setCmpOwnerFkey(final Integer cmpOwnerFkey) {
        this.cmpOwnerFkey = cmpOwnerFkey;
    }

    public void setCmpRegistrationCompleteDate(final String cmpRegistrationCompleteDate) {
        this.cmpRegistrationCompleteDate = cmpRegistrationCompleteDate;
    }

    public void setCmpVatDeclaration(final Object cmpVatDeclaration) {
        this.cmpVatDeclaration = cmpVatDeclaration;
    }

    public void setCmpHasNotverifiedDocs(final Boolean cmpHasNotverifiedDocs) {
        this.cmpHasNotverifiedDocs = cmpHasNotverifiedDocs;
    }

    public void setCmpAccountingType(final Integer cmpAccountingType) {
        this.cmpAccountingType = cmpAccountingType;
    }

    public void setCmpCashMethod(final Boolean cmpCashMethod) {
        this.cmpCashMethod = cmpCashMethod;
    }

    public void setCmpDisplayName(final String cmpDisplayName) {
        this.cmpDisplayName = cmpDisplayName;
    }

    public void setCmpMigrationDate(final Object cmpMigrationDate) {
        this.cmpMigrationDate = cmpMigrationDate;
    }

    public void setCmpProvider(final String cmpProvider) {
        this.cmpProvider = cmpProvider;
    }

    public void setCmpSourceType(final String cmpSourceType) {
        this.cmpSourceType = cmpSourceType;
    }

    public void setCmpCampaign(final String cmpCampaign) {
        this.cmpCampaign = cmpCampaign;
    }

    public void setCmpEmailInvoice(final Object cmpEmailInvoice) {
        this.cmpEmailInvoice = cmpEmailInvoice;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNip(final String nip) {
        this.nip = nip;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setPostCode(final String postCode) {
        this.postCode = postCode;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setDirName(final String dirName) {
        this.dirName = dirName;
    }

    public void setDbname(final Object dbname) {
        this.dbname = dbname;
    }

    /**
     * Replaces the map reference wholesale, so later unknown keys go into the new map. The ignore
     * marker keeps Jackson from binding this setter as an ordinary JSON property.
     */
    @JsonIgnore
    public void setAdditionalProperties(final Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
