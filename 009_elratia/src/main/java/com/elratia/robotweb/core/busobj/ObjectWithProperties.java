/*
 * Keeps free-form properties as a Gson JsonObject and converts them to and from a PostgreSQL json
 * column value.
 */
package com.elratia.robotweb.core.busobj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.postgresql.util.PGobject;

public class ObjectWithProperties
{
    protected JsonObject props;

    public JsonObject getProps()
    {
	return props;
    }

    public void setProps(JsonObject props)
    {
	this.props = props;
    }

    /**
     * Wraps the JSON text in a PGobject typed json so the driver sends it as that type. The
     * checked exception from setValue is rethrown unchecked, with the text attached.
     */
    public Object getPropsForDB()
    {
	String json = props.toString();

	PGobject pgObject = new PGobject();
	pgObject.setType("json");

	try
	{
	    pgObject.setValue(json);
	    return pgObject;
	}
	catch (Exception ex)
	{
	    throw new RuntimeException("Unable to prepare the JSON properties for persistence: " + json, ex);
	}
    }

    /**
     * A null column value gives an empty object, so later addProperty calls have an object to add
     * to. JSON that is not an object, such as an array, fails the cast.
     */
    public void setPropsForDB(Object json)
    {
	if (json == null)
	{
	    props = new JsonObject();
	    return;
	}

	props = (JsonObject) new JsonParser().parse(json.toString());
    }

    public void addProperty(String property, String value)
    {
	props.addProperty(property, value);
    }

    /**
     * Accepts either form of the error property: {"error":{"message":"x"}} gives x and
     * {"error":"y"} gives y. An error object without a message, or no error at all, gives null.
     */
    public String getErrorMessage()
    {
	if (!props.has("error"))
	{
	    return null;
	}

	JsonElement je = props.get("error");

	if (je.isJsonObject())
	{
	    JsonObject jo = je.getAsJsonObject();

	    if (jo.has("message"))
	    {
		return jo.get("message").getAsString();
	    }
	    return null;
	}

	return je.getAsString();
    }
}
