package com.elratia.robotweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.postgresql.util.PGobject;

import com.elratia.enterprise.servergui.sequel.SequelPortConfig;
import com.elratia.robotweb.core.busobj.ObjectWithProperties;
import com.elratia.robotweb.core.response.ProductSecurityResponse;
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
        // Each mash has its own IV: the same text mashed again reads differently, and still unmashes.
        String again = UnacodeMash.mash("pässwörd");
        assertNotEquals(mashed, again);
        assertEquals("pässwörd", UnacodeMash.unMash(again));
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

    @Test
    public void productPermissionsKeepEveryUsersLatestValue() {
        ProductSecurityResponse r = new ProductSecurityResponse("SKY");
        r.put("SKY", 1L, 3);
        r.put("SKY", 2L, 5);
        r.put("SKY", 1L, 7);
        assertEquals(Integer.valueOf(7), r.get("SKY", 1L));
        assertEquals(Integer.valueOf(5), r.get("SKY", 2L));
    }
}
