package com.elratia.prompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elratia.prompter.util.CommandResponseUtil;
import com.elratia.prompter.util.Encryption;

/**
 * The prompter's answer file: the command and the password, encrypted so it decrypts back.
 */
public class PrompterFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesCommandWithEncryptedPassword() throws Exception {
        File out = tmp.newFile("request.txt");
        String encrypted = Encryption.encrypt("secret");
        assertNotEquals("secret", encrypted);
        CommandResponseUtil.writeCommandToOutputFile(out.getPath(), "127.0.0.1", "DSPJOB", "QSECOFR", encrypted);
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(CommandResponseUtil.COMMAND + "DSPJOB", lines.get(1));
        String stored = lines.get(3).substring(CommandResponseUtil.PASSWORD.length());
        assertEquals("secret", Encryption.decrypt(stored));
    }
}
