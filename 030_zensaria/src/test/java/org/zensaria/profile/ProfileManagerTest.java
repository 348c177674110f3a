package org.zensaria.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.upnp.service.contentdirectory.SamsungDLNAMessageBuilder;

/**
 * Choosing a renderer profile per client from the shipped profile files.
 */
public class ProfileManagerTest {

	@BeforeClass
	public static void loadProfiles() {
		ProfileManager.loadProfiles();
	}

	/**
	 * A Samsung user agent selects the Samsung profile, which inherits the generic formats;
	 * description fields select by regular expression; unknown clients get no match and unknown
	 * ids the generic profile.
	 */
	@Test
	public void profileIsChosenPerClient() {
		Profile samsung = ProfileManager.findProfileByHeader(new Header[] { new BasicHeader("User-Agent", "SEC_HHP_[TV]UE40/1.0") });
		assertEquals("10", samsung.getId());
		assertEquals(SamsungDLNAMessageBuilder.class, samsung.getContentDirectoryMessageBuilder());
		assertEquals("audio/mpeg", samsung.getMimeType(MediaFormatProfile.MP3));

		assertEquals("30", ProfileManager.findProfileByDescription("TV", "AVTransport renderer stand-in", "1", null, null, "x").getId());
		assertNull(ProfileManager.findProfileByHeader(new Header[] { new BasicHeader("User-Agent", "curl/8") }));
		assertEquals("1", ProfileManager.getProfileById("999").getId());
	}

	@Test
	public void duplicateProfileIdIsRejected() {
		String xml = "<Profiles><Profile id=\"1\" name=\"Again\"/></Profiles>";
		try {
			ProfilesDefinitionParser.parseDefinition(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ProfileManager.getAllProfiles(), 3);
			fail("duplicate id accepted");
		} catch (ProfilesDefinitionException e) {
			assertEquals("Duplicate profile id 1", e.getMessage());
		}
	}
}
