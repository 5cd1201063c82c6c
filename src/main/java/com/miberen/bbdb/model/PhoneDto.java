package com.miberen.bbdb.model;

/**
 * One address-book entry, sent to the page as showContacts('<json list>').
 */
public class PhoneDto {

    private String name;
    private String number;

    public PhoneDto(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
