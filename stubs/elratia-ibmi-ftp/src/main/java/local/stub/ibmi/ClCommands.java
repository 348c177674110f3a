// Part of the IBM i host stand-in for 009_elratia's upload wizard (see IbmiFtpHost). Runs the CL
// commands the wizard sends with RCMD, on the stand-in's folder: a library L is the folder
// QSYS.LIB/L.LIB and an object N of type T in it the file N.T. The install program HLP2550 that
// the wizard restores and calls is the host's program and is not rebuilt: its stand-in checks the
// save files it was given, creates the product library (an install, or an update when the library
// is already there), and leaves the completion flag file, result.xml and the job log that the
// wizard reads back. Every RCMD is written, with its reply, to the job log file in QTEMP.
package local.stub.ibmi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.Command;
import org.apache.ftpserver.ftplet.DataType;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;

class ClCommands {
    static final String INSTALL_PROGRAM = "HLP2550";
    static final String RESULT_DIR = "tmp/SkybotSoftware/PMW/session";
    private static final Pattern KEYWORD = Pattern.compile("(\\w+)\\(([^)]*)\\)");
    private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

    private final File root;
    private final String jobLogFile;

    ClCommands(File root, String jobLogFile) {
        this.root = root;
        this.jobLogFile = jobLogFile.toUpperCase(Locale.ROOT);
    }

    /** The outcome of a command: an FTP reply code and text. */
    static final class Reply {
        final int code;
        final String text;

        Reply(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    Command rcmd() {
        return new AbstractCommand() {
            public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException {
                session.resetState();
                String command = request.getArgument() == null ? "" : request.getArgument().trim();
                Reply reply;
                try {
                    reply = run(command);
                } catch (RuntimeException | IOException e) {
                    reply = new Reply(550, "CPF0001 Error found on " + command + ": " + e.getMessage());
                }
                jobLog("> " + command + "\n" + reply.code + " " + reply.text + "\n");
                session.write(new DefaultFtpReply(reply.code, reply.text));
            }
        };
    }

    Command site() {
        return new AbstractCommand() {
            public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) {
                session.resetState();
                String arg = request.getArgument() == null ? "" : request.getArgument().trim().toLowerCase(Locale.ROOT);
                if (arg.equals("namefmt 1") || arg.equals("listfmt 1")) {
                    session.write(new DefaultFtpReply(250, "Now using " + arg.substring(0, 7) + " 1."));
                } else {
                    session.write(new DefaultFtpReply(501, "Unknown SITE subcommand: " + arg));
                }
            }
        };
    }

    /** TYPE A, I, and E (EBCDIC, carried as binary here). */
    Command type() {
        return new AbstractCommand() {
            public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) {
                session.resetState();
                String arg = request.getArgument() == null ? "" : request.getArgument().trim().toUpperCase(Locale.ROOT);
                if (arg.startsWith("A")) {
                    session.setDataType(DataType.ASCII);
                } else if (arg.startsWith("I") || arg.startsWith("E")) {
                    session.setDataType(DataType.BINARY);
                } else {
                    session.write(new DefaultFtpReply(504, "Type " + arg + " not supported."));
                    return;
                }
                session.write(new DefaultFtpReply(200, "Representation type is " + arg + "."));
            }
        };
    }

    private void jobLog(String text) throws IOException {
        File log = object("QTEMP", jobLogFile, "FILE");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    File library(String name) {
        return new File(root, "QSYS.LIB/" + name.toUpperCase(Locale.ROOT) + ".LIB");
    }

    File object(String lib, String name, String type) {
        return new File(library(lib), name.toUpperCase(Locale.ROOT) + "." + type);
    }

    /** LIB/NAME, or NAME in QTEMP. */
    private File qualified(String value, String type) {
        int slash = value.indexOf('/');
        return slash < 0 ? object("QTEMP", value.trim(), type) : object(value.substring(0, slash).trim(), value.substring(slash + 1).trim(), type);
    }

    Reply run(String command) throws IOException {
        String name = command.split("\\s+", 2)[0].toUpperCase(Locale.ROOT);
        Map<String, String> kw = new HashMap<String, String>();
        Matcher m = KEYWORD.matcher(command);
        while (m.find()) {
            kw.put(m.group(1).toUpperCase(Locale.ROOT), m.group(2).trim());
        }
        switch (name) {
        case "CRTLIB": {
            File lib = library(kw.get("LIB"));
            if (lib.exists())
                return new Reply(550, "CPF2111 Library " + kw.get("LIB") + " already exists.");
            lib.mkdirs();
            return new Reply(250, "CPC2102 Library " + kw.get("LIB") + " created.");
        }
        case "DLTLIB": {
            File lib = library(kw.get("LIB"));
            if (!lib.exists())
                return new Reply(550, "CPF2110 Library " + kw.get("LIB") + " not found.");
            delete(lib);
            return new Reply(250, "CPC2194 Library " + kw.get("LIB") + " deleted.");
        }
        case "CRTSAVF": {
            File savf = qualified(kw.get("FILE"), "SAVF");
            if (!savf.getParentFile().exists())
                return new Reply(550, "CPF9810 Library of " + kw.get("FILE") + " not found.");
            if (savf.exists())
                return new Reply(550, "CPF5813 File " + kw.get("FILE") + " already exists.");
            savf.createNewFile();
            return new Reply(250, "CPC9801 Object " + kw.get("FILE") + " type *FILE created.");
        }
        case "CLRSAVF": {
            File savf = qualified(kw.get("FILE"), "SAVF");
            if (!savf.exists())
                return new Reply(550, "CPF9812 File " + kw.get("FILE") + " not found.");
            Files.write(savf.toPath(), new byte[0]);
            return new Reply(250, "CPC3708 Save file " + kw.get("FILE") + " cleared.");
        }
        case "DLTF": {
            File savf = qualified(kw.get("FILE"), "SAVF");
            if (!savf.delete())
                return new Reply(550, "CPF2105 Object " + kw.get("FILE") + " type *FILE not found.");
            return new Reply(250, "CPC2191 Object " + kw.get("FILE") + " type *FILE deleted.");
        }
        case "SETASPGRP":
            // The stand-in host has the system ASP only.
            if ("*NONE".equalsIgnoreCase(kw.get("ASPGRP")))
                return new Reply(250, "ASP group set to *NONE.");
            return new Reply(550, "CPFB8E9 ASP group " + kw.get("ASPGRP") + " not set.");
        case "RSTOBJ":
            return restore(kw);
        case "CHGCMD": {
            String cmd = kw.get("CMD");
            if (!qualified(cmd, "CMD").exists())
                return new Reply(550, "CPF6250 Command " + cmd + " not found.");
            return new Reply(250, "CPC6201 Command " + cmd + " changed.");
        }
        case "CALL":
            return call(kw);
        default:
            return new Reply(550, "CPD0030 Command " + name + " not found.");
        }
    }

    private Reply restore(Map<String, String> kw) throws IOException {
        File savf = qualified(kw.get("SAVF"), "SAVF");
        if (!savf.exists() || savf.length() == 0)
            return new Reply(550, "CPF3782 Save file " + kw.get("SAVF") + " not found or empty.");
        String rstlib = kw.containsKey("RSTLIB") ? kw.get("RSTLIB") : kw.get("SAVLIB");
        if (!library(rstlib).exists())
            return new Reply(550, "CPF9810 Library " + rstlib + " not found.");
        String objtype = kw.containsKey("OBJTYPE") ? kw.get("OBJTYPE").replace("*", "") : "CMD";
        String[] objects = kw.get("OBJ").split("\\s+");
        for (String obj : objects) {
            File target = object(rstlib, obj.replace("*", ""), objtype);
            Files.write(target.toPath(), ("Restored from " + kw.get("SAVF") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(250, "CPC3703 " + objects.length + " objects restored from " + kw.get("SAVLIB") + " to " + rstlib + ".");
    }

    private Reply call(Map<String, String> kw) throws IOException {
        String pgm = kw.get("PGM");
        File program = qualified(pgm, "PGM");
        if (!program.exists())
            return new Reply(550, "CPD0170 Program " + pgm + " not found.");
        if (!program.getName().startsWith(INSTALL_PROGRAM + "."))
            return new Reply(550, "CPF0001 Program " + pgm + " is not known to this host.");
        List<String> parms = new ArrayList<String>();
        Matcher m = QUOTED.matcher(kw.containsKey("PARM") ? kw.get("PARM") : "");
        while (m.find()) {
            parms.add(m.group(1).trim());
        }
        while (parms.size() < 4) {
            parms.add("");
        }
        return install(parms.get(0), parms.get(1), parms.get(2), parms.get(3));
    }

    /** The stand-in of the install program: see the comment at the top. */
    private Reply install(String product, String operation, String release, String savfLibrary) throws IOException {
        List<String> savfs = new ArrayList<String>();
        File[] files = savfLibrary.isEmpty() ? null : library(savfLibrary).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".SAVF") && f.length() > 0)
                    savfs.add(f.getName().substring(0, f.getName().length() - 5));
            }
        }
        File productLib = library(product.replaceAll("[^A-Za-z0-9$#@_]", ""));
        int severity;
        String resolved;
        String msgid;
        String text;
        String flag = null;
        if (savfs.isEmpty()) {
            severity = 2;
            resolved = "INSTALL";
            msgid = "PMW0002";
            text = "No save files were found in library " + savfLibrary + ".";
        } else {
            boolean update = productLib.exists();
            productLib.mkdirs();
            severity = 0;
            resolved = update ? "UPDATE" : "INSTALL";
            msgid = "PMW0001";
            text = "Product " + product + " release " + release + (update ? " updated" : " installed") + " from library " + savfLibrary + ".";
            flag = update ? "HSUPDTYPS" : "HSINSTYP";
        }
        if (flag != null)
            Files.write(object("QTEMP", flag, "FILE").toPath(), new byte[0]);
        File dir = new File(root, RESULT_DIR);
        dir.mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result severity=\"" + severity + "\">\n"
                + "  <request product=\"" + esc(product) + "\" operation=\"" + esc(operation) + "\" release=\"" + esc(release)
                + "\" saveFileLibrary=\"" + esc(savfLibrary) + "\" resolvedOperation=\"" + resolved + "\"/>\n"
                + "  <message id=\"" + msgid + "\"><text>" + esc(text) + "</text><help>" + esc("Save files: " + String.join(", ", savfs)) + "</help></message>\n"
                + "</result>\n";
        Files.write(new File(dir, "result.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        jobLog(msgid + " " + text + "\n");
        if (severity == 2)
            return new Reply(550, "CPF9898 " + text);
        return new Reply(250, "CPC9801 " + INSTALL_PROGRAM + " completed: " + text);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                delete(c);
        }
        f.delete();
    }
}
