/*
 * A plain mutable holder, filled field by field through setters after the no-argument constructor.
 * Nothing is validated, so a page left unset has resource 0 and a null header and description.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * A page of the welcome pager: picture resource, header and description.
 */
public class WelcomePage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resource;
    private String header;
    private String description;

    public WelcomePage() {
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
