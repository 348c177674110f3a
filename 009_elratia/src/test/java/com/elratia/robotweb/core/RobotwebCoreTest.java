package com.elratia.robotweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.postgresql.util.PGobject;

import com.elratia.enterprise.servergui.sequel.SequelPortConfig;
import com.elratia.robotweb.core.busobj.ObjectWithProperties;
import com.elratia.robotweb.core.util.UnacodeMash;

/**
 * The web layer's library calls: password encryption and the JSON properties kept in PostgreSQL.
 */
public class RobotwebCoreTest {

    @Test
    public void passwordsAreMashedAndUnmashed() throws Exception {
        String mashed = UnacodeMash.mash("pässwörd");
        assertNotEquals("pässwörd", mashed);
        assertEquals("pässwörd", UnacodeMash.unMash(mashed));
        // The port configurator stores the same encryption for its passwords.
        assertEquals("secret", SequelPortConfig.getDecryptedPassword(SequelPortConfig.getEncryptedPassword("secret")));
    }

    @Test
    public void propertiesTravelAsJsonAndGiveTheirError() {
        ObjectWithProperties o = new ObjectWithProperties();
        o.setPropsForDB(null);
        assertNull(o.getErrorMessage());
        o.addProperty("error", "boom");
        PGobject db = (PGobject) o.getPropsForDB();
        assertEquals("json", db.getType());

        ObjectWithProperties back = new ObjectWithProperties();
        back.setPropsForDB(db.getValue());
        assertEquals("boom", back.getErrorMessage());
        back.setPropsForDB("{\"error\":{\"message\":\"nested\"}}");
        assertEquals("nested", back.getErrorMessage());
    }
}
