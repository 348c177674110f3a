package com.elratia.prodmaint.pmwizard.busobj;

import java.util.Objects;

/**
 * The request an install program ran for: product, operation, release and save file library, as
 * passed in its parameters. The result file adds the operation the program resolved it to (such
 * as INSTALL or UPDATE). Two requests are equal when the four passed values are.
 */
public class WizardRequest {
    private final String product;
    private final String operation;
    private final String release;
    private final String saveFileLibrary;
    private String resolvedOpr;

    public WizardRequest(String product, String operation, String release, String saveFileLibrary) {
        this.product = trim(product);
        this.operation = trim(operation);
        this.release = trim(release);
        this.saveFileLibrary = trim(saveFileLibrary);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public String getProduct() {
        return product;
    }

    public String getOperation() {
        return operation;
    }

    public String getRelease() {
        return release;
    }

    public String getSaveFileLibrary() {
        return saveFileLibrary;
    }

    public String getResolvedOpr() {
        return resolvedOpr;
    }

    public void setResolvedOpr(String resolvedOpr) {
        this.resolvedOpr = resolvedOpr;
    }

    public boolean equals(Object o) {
        if (!(o instanceof WizardRequest)) {
            return false;
        }
        WizardRequest r = (WizardRequest) o;
        return product.equalsIgnoreCase(r.product) && operation.equalsIgnoreCase(r.operation)
                && release.equalsIgnoreCase(r.release) && saveFileLibrary.equalsIgnoreCase(r.saveFileLibrary);
    }

    public int hashCode() {
        return Objects.hash(product.toUpperCase(), operation.toUpperCase(), release.toUpperCase(), saveFileLibrary.toUpperCase());
    }
}
