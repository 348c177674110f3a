/*
 * Carries a user's profile and checks it as it is filled in. The username, password and name
 * setters pass each value to a WebValidationHelper, which records problems in errorList instead of
 * throwing, and isValid reports whether that list is empty. getEncryptedPassword puts a fresh
 * random salt in front of the password and passes the result to UnacodeMash.mash, while
 * setEncryptedPassword goes the other way through UnacodeMash.unMash. Serialization is customized
 * so that only the data fields travel and a loaded object is rebuilt through the same setters.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.AbstractValidationHelper;
import com.elratia.common.core.util.WebValidationHelper;
import com.elratia.robotweb.core.util.UnacodeMash;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class UserProfile implements Serializable {

    private static final long serialVersionUID = -6683109986029651770L;

    private static Logger logger = Logger.getLogger(UserProfile.class);

    public static final int SORT_NAME = 1111;
    /**
     * Shared by every instance to generate salts in getEncryptedPassword.
     */
    public static SecureRandom sr = new SecureRandom();

    private AbstractValidationHelper validator = new WebValidationHelper();

    public static final int PASSWORD_MAX_LENGTH = 256;
    public static final int USERNAME_MAX_LENGTH = 10;
    public static final int NAME_MAX_LENGTH = 255;
    public static final int SALT_SIZE = 256;

    private long id;
    private long authenticatedUserId;
    private String username;
    private String password;
    private String salt;
    private String name;

    /**
     * Messages collect here across all setter calls until clearErrors empties it; getErrors hands
     * out this same list, not a copy.
     */
    private List<String> errorList = new ArrayList<String>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // The value is stored even when a check records an error; a failure shows only through
        // isValid and getErrors.
        validator.checkForNullAndBlank("username", username, errorList);
        validator.validateLength("username", USERNAME_MAX_LENGTH, username, errorList);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        validator.checkForNullAndBlank("password", password, errorList);
        validator.validateLength("password", PASSWORD_MAX_LENGTH, password, errorList);
        this.password = password;
    }

    public void setEncryptedPassword(String password) {
        try {
            // Drops the first PASSWORD_MAX_LENGTH (256) characters of the unmashed text, which is
            // the same length as the salt that getEncryptedPassword puts in front of the password.
            String pw = UnacodeMash.unMash(password).substring(PASSWORD_MAX_LENGTH);
            validator.checkForNullAndBlank("password", pw);
            validator.validateLength("password", PASSWORD_MAX_LENGTH, pw, errorList);
            this.password = pw;
        } catch (ResourceUnavailableException e) {
            logger.error("Unable to set password", e);
            errorList.add("Unable to set password");
        }

    }

    public String getEncryptedPassword() throws ResourceUnavailableException,
            UnsupportedEncodingException {
        // Decoding the 256 random bytes as ASCII gives one character per byte, so the salt is
        // always 256 characters long, and NUL characters are swapped for character 1. Every call
        // overwrites the salt field, so two calls yield two different salts.
        byte[] buff = new byte[SALT_SIZE];
        sr.nextBytes(buff);
        this.salt = new String(buff, "ASCII").replace('\0', (char) 1);
        return UnacodeMash.mash(this.salt + password);
    }

    public boolean isValid() {
        return errorList.isEmpty();
    }

    public void clearErrors() {
        errorList.clear();
    }

    public List<String> getErrors() {
        return errorList;
    }

    public long getAuthenticatedUserId() {
        return authenticatedUserId;
    }

    public void setAuthenticatedUserId(long authenticatedUserId) {
        this.authenticatedUserId = authenticatedUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        validator.checkForNullAndBlank("name", name, errorList);
        validator.validateLength("name", NAME_MAX_LENGTH, name, errorList);
        this.name = name;
    }

    // Only the data fields are serialized; the validator and error list
    // are recreated on deserialization.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The write order here must match the read order in readObject, field by field.
        out.writeLong(getId());
        out.writeLong(getAuthenticatedUserId());
        out.writeObject(getUsername());
        out.writeObject(getPassword());
        out.writeObject(getSalt());
        out.writeObject(getName());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // A custom readObject runs no field initializers, so without these two lines the validator
        // and the list would be null and the setters below would fail.
        validator = new WebValidationHelper();
        errorList = new ArrayList<String>();
        setId(in.readLong());
        setAuthenticatedUserId(in.readLong());
        // Loading goes through the validating setters, so a stored value that fails the checks
        // comes back with messages in errorList.
        setUsername((String) in.readObject());
        setPassword((String) in.readObject());
        setSalt((String) in.readObject());
        setName((String) in.readObject());
    }

}
