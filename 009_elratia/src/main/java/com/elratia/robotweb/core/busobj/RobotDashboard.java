/*
 * Describes one dashboard owned by a user, with a name, a layout mode, and shared and guest flags.
 * The flags are kept as the int constants FALSE and TRUE, and each has a boolean setter and an int
 * setter. The name setter validates into errorList without refusing the value, and isValid,
 * getErrors and clearErrors read or reset that list. Custom serialization writes only the data
 * fields.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.util.AbstractValidationHelper;
import com.elratia.common.core.util.WebValidationHelper;
import com.elratia.robotweb.core.request.RobotDashboardRequest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RobotDashboard implements Serializable
{
    private static final long serialVersionUID = 5510996513265142761L;

    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public static final int NAME_MAX_LENGTH = 255;

    public static final int SORT_NAME = 1125;

    private static final Logger logger = Logger.getLogger(RobotDashboard.class);

    private AbstractValidationHelper validator;
    private List<String> errorList = new ArrayList<String>();

    private String name;
    private int shared;
    private int guest;
    private long id;
    private long userId;
    private int layout; // the layout mode

    public RobotDashboard()
    {
	validator = new WebValidationHelper();
    }

    /**
     * Chains to the no-argument constructor first so the validator exists before setName uses it.
     * The owner id comes from the authenticated user, not from the request.
     */
    public RobotDashboard(RobotDashboardRequest request, AuthenticatedUser authenticatedUser)
    {
	this();

	setName(request.getName());
	setShared(request.isShared());
	setGuest(request.isGuest());
	setId(request.getId());
	setLayout(request.getLayout());
	setUserId(authenticatedUser.getId());
    }

    /**
     * Only the exact value 1 reads as true; any other int stored through setShared(int), such as
     * 2, reads as false.
     */
    public boolean isShared()
    {
	return shared == TRUE;
    }

    public void setShared(boolean sharedBool)
    {
	if (sharedBool)
	{
	    shared = TRUE;
	}
	else
	{
	    shared = FALSE;
	}
    }

    public boolean isGuest()
    {
	return guest == TRUE;
    }

    public void setGuest(boolean guestBool)
    {
	if (guestBool)
	{
	    guest = TRUE;
	}
	else
	{
	    guest = FALSE;
	}
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	// The length check runs before the null-and-blank check, so messages for one name are added in
	// that order.
	validator.validateLength("name", NAME_MAX_LENGTH, name, errorList);
	validator.checkForNullAndBlank("name", name, errorList);

	this.name = name;
    }

    public int getShared()
    {
	return shared;
    }

    public void setShared(int shared)
    {
	this.shared = shared;
    }

    public int getGuest()
    {
	return guest;
    }

    public void setGuest(int guest)
    {
	this.guest = guest;
    }

    public long getId()
    {
	return id;
    }

    public void setId(long id)
    {
	this.id = id;
    }

    public List<String> getErrors()
    {
	return errorList;
    }

    public boolean isValid()
    {
	return errorList.isEmpty();
    }

    public void clearErrors()
    {
	errorList.clear();
    }

    public long getUserId()
    {
	return userId;
    }

    public void setUserId(long userId)
    {
	this.userId = userId;
    }

    public int getLayout()
    {
	return layout;
    }

    public void setLayout(int layout)
    {
	this.layout = layout;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
	out.writeObject(getName());
	out.writeInt(getShared());
	out.writeInt(getGuest());
	out.writeLong(getId());
	out.writeLong(getUserId());
	out.writeInt(getLayout());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
	// Constructors and field initializers of this class do not run on deserialization, so the
	// validator and error list are created here; setName then validates the name it reads again.
	validator = new WebValidationHelper();
	errorList = new ArrayList<String>();

	// Reads in the same order and with the same types that writeObject wrote them.
	setName((String) in.readObject());
	setShared(in.readInt());
	setGuest(in.readInt());
	setId(in.readLong());
	setUserId(in.readLong());
	setLayout(in.readInt());
    }

}
