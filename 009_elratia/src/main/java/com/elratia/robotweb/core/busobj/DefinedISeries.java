/*
 * Holds one defined iSeries system: its address, alias, sign-on username and password, a random
 * salt, and the products installed on it with their release levels. Setters for the entered fields
 * run the validator and append messages to errorList instead of throwing, so a caller sets every
 * field, then asks isValid or getErrors, and resets with clearErrors. The password leaves the
 * object through getEncryptedPassword, which prefixes a fresh salt before mashing, and
 * setEncryptedPassword reverses that. Custom writeObject and readObject fix the serialized field
 * order, and equals and hashCode depend on oid alone.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.AbstractValidationHelper;
import com.elratia.common.core.util.RelMod;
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

public class DefinedISeries implements Serializable
{

    private static final long serialVersionUID = 7097930730403743431L;
    private static Logger logger = Logger.getLogger(iSeriesSecurity.class);

    private AbstractValidationHelper validator = new WebValidationHelper();

    public static final int SORT_ALIAS = 11111;

    public static SecureRandom sr = new SecureRandom();

    public static final int SALT_SIZE = 256;

    /**
     * Computed in int arithmetic: 7 * 24 * 60 * 60 * 1000 is 604,800,000, which fits in an int, so
     * nothing overflows before the value widens to long.
     */
    public static final long EXPERATION_TIME_IN_MILISECONDS = 7 * 24 * 60 * 60 * 1000;

    public static final int ADDRESS_MAX_LENGTH = 50;
    public static final int ALIAS_MAX_LENGTH = 128;
    public static final int USERNAME_MAX_LENGTH = 10;
    public static final int PASSWORD_MAX_LENGTH = 256;

    private long oid;
    private String address;
    private String alias;
    private String username;
    private String password;
    private String salt;
    private List<String> errorList = new ArrayList<String>();
    private long productsExperationDate;
    private List<InstalledProduct> installedProducts;
    private String relMod;
    private int productIIDInt;

    /**
     * Copies through the setters, so validation runs again and any messages land in this object's
     * own errorList. The installed products list is assigned by reference, so both objects share
     * it, and the validator is the default one rather than the source's.
     */
    public DefinedISeries(DefinedISeries that)
    {
	this.setOid(that.getOid());
	this.setAddress(that.getAddress());
	this.setAlias(that.getAlias());
	this.setUsername(that.getUsername());
	this.setPassword(that.getPassword());
	this.setSalt(that.getSalt());
	this.setProductsExperationDate(that.getProductsExperationDate());
	this.setInstalledProducts(that.getInstalledProducts());
	this.setRelMod(that.getRelMod());
	this.setProductIIDInt(that.getProductIIDInt());

    }

    public DefinedISeries()
    {
    }

    public AbstractValidationHelper getValidator()
    {
	return validator;
    }

    public void setValidator(AbstractValidationHelper validator)
    {
	this.validator = validator;
    }

    /**
     * Parses a comma-separated string into installedProducts, for example "A:1,B:2" into two
     * InstalledProduct entries. A null argument leaves the current list unchanged.
     */
    public void getInstalledProductsString(String installedProducts)
    {
	if (installedProducts != null)
	{
	    String[] array = installedProducts.split(",");

	    setInstalledProducts(array);
	}
    }

    /**
     * Builds the same comma-separated form from each product's toString: code A with relmod 1 and
     * code B with relmod 2 give "A:1,B:2". Returns null when there is no list and an empty string
     * for an empty list.
     */
    public String getInstalledProductsString()
    {
	String installedProductsString = null;

	if (installedProducts != null)
	{
	    installedProductsString = "";
	    for (InstalledProduct singleInstalledProduct : installedProducts)
	    {
		installedProductsString = installedProductsString + singleInstalledProduct.toString() + ",";
	    }

	    // drop the trailing separator
	    if (!installedProductsString.isEmpty())
	    {
		installedProductsString = installedProductsString.substring(0, installedProductsString.length() - 1);
	    }
	}

	return installedProductsString;
    }

    /**
     * Returns the release and modification of the first product whose code matches ignoring case,
     * or null when none matches or the list is null.
     */
    public RelMod getRelModForProduct(String product)
    {
	RelMod relMod = null;
	if (installedProducts != null)
	{
	    for (InstalledProduct singleInstalledProduct : installedProducts)
	    {
		if (singleInstalledProduct.getCode().equalsIgnoreCase(product))
		{
		    String relModString = singleInstalledProduct.getRelmod();
		    // Reads two-digit numbers at positions 1-2 and 4-5 of the relmod text, so "x12y34"
		    // gives RelMod(12, 34). A relmod shorter than six characters, or with non-digits at
		    // those positions, throws.
		    relMod = new RelMod(Integer.parseInt(relModString.substring(1, 3)), Integer.parseInt(relModString.substring(4, 6)));
		    break;
		}
	    }
	}

	return relMod;
    }

    /**
     * This comparison is case-sensitive, unlike getRelModForProduct; it stops at the first match.
     */
    public boolean containsInstalledProduct(String productCode)
    {
	boolean containsCode = false;
	if (installedProducts != null)
	{
	    for (InstalledProduct singleInstalledProduct : installedProducts)
	    {
		containsCode = singleInstalledProduct.getCode().equals(productCode);
		if (containsCode)
		{
		    break;
		}
	    }
	}

	return containsCode;
    }

    public String getAddress()
    {
	return address;
    }

    public void setAddress(String address)
    {
	// Validation records problems but never blocks the assignment, so an invalid value is still
	// stored.
	validator.checkForNullAndBlank("address", address, errorList);
	validator.validateLength("address", ADDRESS_MAX_LENGTH, address, errorList);
	this.address = address;
    }

    public String getAlias()
    {
	return alias;
    }

    public void setAlias(String alias)
    {
	validator.checkForNullAndBlank("alias", alias, errorList);
	validator.validateLength("alias", ALIAS_MAX_LENGTH, alias, errorList);
	this.alias = alias;
    }

    public String getUsername()
    {
	return username;
    }

    public void setUsername(String username)
    {
	validator.checkForNullAndBlank("username", username, errorList);
	validator.validateLength("username", USERNAME_MAX_LENGTH, username, errorList);
	this.username = username;
    }

    public String getPassword()
    {
	return password;
    }

    public void setPassword(String password)
    {
	validator.checkForNullAndBlank("password", password, errorList);
	validator.validateLength("password", PASSWORD_MAX_LENGTH, password, errorList);
	this.password = password;
    }

    public void setEncryptedPassword(String password)
    {
	try
	{
	    // Drops the first PASSWORD_MAX_LENGTH (256) characters of the unmashed text. That is the
	    // same count as the SALT_SIZE salt that getEncryptedPassword prefixes, which leaves the
	    // plain password.
	    String pw = UnacodeMash.unMash(password).substring(PASSWORD_MAX_LENGTH);

	    validator.checkForNullAndBlank("password", pw);
	    validator.validateLength("password", PASSWORD_MAX_LENGTH, pw, errorList);

	    this.password = pw;
	}
	catch (ResourceUnavailableException rue)
	{
	    // On failure the error is logged and the previous password stays in place.
	    logger.error("Unable to set password", rue);
	}
    }

    /**
     * Each call draws a new salt and overwrites the salt field. Two calls therefore give different
     * results, and only the latest salt remains stored.
     */
    public String getEncryptedPassword() throws ResourceUnavailableException, UnsupportedEncodingException
    {
	byte[] saltBytes = new byte[SALT_SIZE];
	sr.nextBytes(saltBytes);
	// Decoding as ASCII gives one character per byte, so the salt is 256 characters long; NUL
	// characters are replaced by character 1.
	salt = new String(saltBytes, "ASCII").replace('\0', '\1');

	return UnacodeMash.mash(salt + password);
    }

    public String getSalt()
    {
	return salt;
    }

    public void setSalt(String salt)
    {
	this.salt = salt;
    }

    public List<String> getErrorList()
    {
	return errorList;
    }

    public void setErrorList(List<String> errorList)
    {
	this.errorList = errorList;
    }

    public long getOid()
    {
	return oid;
    }

    public void setOid(long oid)
    {
	this.oid = oid;
    }

    public boolean isValid()
    {
	return errorList.isEmpty();
    }

    public List<String> getErrors()
    {
	return errorList;
    }

    public void clearErrors()
    {
	errorList.clear();
    }

    public long getProductsExperationDate()
    {
	return productsExperationDate;
    }

    public void setProductsExperationDate(long productsExperationDate)
    {
	this.productsExperationDate = productsExperationDate;
    }

    public void setRelMod(String relMod)
    {
	this.relMod = relMod;
    }

    public String getRelMod()
    {
	return relMod;
    }

    public int getProductIIDInt()
    {
	return productIIDInt;
    }

    public void setProductIIDInt(int productIIDInt)
    {
	this.productIIDInt = productIIDInt;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
	// Writes every field except the validator and errorList; readObject must read them back in
	// exactly this order and with the same types.
	out.writeLong(getOid());
	out.writeObject(getAddress());
	out.writeObject(getAlias());
	out.writeObject(getUsername());
	out.writeObject(getPassword());
	out.writeObject(getSalt());
	out.writeLong(getProductsExperationDate());
	out.writeObject(getInstalledProducts());
	out.writeObject(getRelMod());
	out.writeInt(getProductIIDInt());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
	// Field initializers are skipped during deserialization, so the validator and error list are
	// created here before the setters below use them.
	validator = new WebValidationHelper();
	errorList = new ArrayList<String>();

	setOid(in.readLong());
	setAddress((String) in.readObject());
	setAlias((String) in.readObject());
	setUsername((String) in.readObject());
	setPassword((String) in.readObject());
	setSalt((String) in.readObject());
	setProductsExperationDate(in.readLong());
	setInstalledProducts((List<InstalledProduct>) in.readObject());
	setRelMod((String) in.readObject());
	setProductIIDInt(in.readInt());
    }

    public List<InstalledProduct> getInstalledProducts()
    {
	return installedProducts;
    }

    public void setInstalledProducts(List<InstalledProduct> installedProducts)
    {
	this.installedProducts = installedProducts;
    }

    public void setInstalledProducts(String[] installedProducts)
    {
	this.installedProducts = new ArrayList<InstalledProduct>();
	for (String productString : installedProducts)
	{
	    this.installedProducts.add(new InstalledProduct(productString));
	}
    }

    @Override
    public boolean equals(Object object)
    {
	// Compares the exact runtime class, so a subclass instance never equals a DefinedISeries with
	// the same oid.
	if (object == null || object.getClass() != getClass())
	{
	    return false;
	}

	return getOid() == ((DefinedISeries) object).getOid();
    }

    @Override
    public int hashCode()
    {
	// Keeps only the low 32 bits of oid, so 4294967297 hashes to 1; equal oids still give equal
	// hashes.
	return (int) oid;
    }

}
