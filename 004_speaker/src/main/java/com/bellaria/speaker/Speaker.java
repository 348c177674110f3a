/*
 * Parses the command-line options and sets up root log4j logging. It then applies the network
 * binding, mixer choice, device name, channel mode and volume, and returns. A parse error or -h
 * prints usage and ends main before anything starts. mixerId, set from -m, is read by
 * PlaybackThread through getMixerId. The manager's watchdog starts before the name, channel and
 * volume are applied, so those settings reach a manager that is already running.
 */
package com.bellaria.speaker;

import com.bellaria.speaker.device.DeviceInfo;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.PatternLayout;

/**
 * Command-line entry point of the speaker.
 */
public class Speaker 
{
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getRootLogger();
    /**
     * -1 selects the system default mixer; any other value indexes the AudioSystem mixer list
     * printed by printMixers.
     */
    private static int mixerId = -1;
    
    public static int getMixerId() 
    {
        return mixerId;
    }
    
    public static void main(String[] args) 
    {
        org.apache.commons.cli.Options options = new org.apache.commons.cli.Options();
        options.addOption("n", "name", true, "set speaker device name");
        options.addOption("d", "debug", false, "enable debug mode");
        options.addOption("h", "help", false, "show this dialog");
        options.addOption("i", "ip", true, "prefered IP binding. Specify the IP Address of your local network interface, if multiple interfaces are available.");
        options.addOption("v", "volume", true, "volume on startup [0-15], default: 12");
        options.addOption("c", "channel", true, "speaker channel configuration [mono, left, right, stereo], default: stereo");
        options.addOption("m", "mixer", true, "system audio mixer id, default: 0");
        
        // Shown as the footer of the usage text, both on parse errors and for -h.
        StringBuilder builder = new StringBuilder();
        builder.append("\nBellaRia Speaker\n");
        builder.append("Version 0.4.2 beta - built50330").append("\n");
        builder.append(" \n");
        builder.append("Copyright 2015 Acme Audio\n");
        builder.append("Contact: contact@acme-audio.example, http://www.acme-audio.example\n \n");
        builder.append("This work is licensed under the Creative Commons Attribution-NonCommercial-NoDerivatives 4.0 International License.\n");
        builder.append("To view a copy of this license, visit http://creativecommons.org/licenses/by-nc-nd/4.0/");
        
        org.apache.commons.cli.CommandLineParser parser = new org.apache.commons.cli.DefaultParser();
        CommandLine line;
        try
        {
            // An unknown option or a missing argument lands in the catch, which prints usage and
            // returns without starting anything.
            line = parser.parse(options, args);
        }
        catch(org.apache.commons.cli.ParseException ex)
        {
            org.apache.commons.cli.HelpFormatter formatter = new org.apache.commons.cli.HelpFormatter();
            formatter.printHelp("java -jar soundseederspeaker.jar", null, options, builder.toString());
            return;
        }
        
        PatternLayout layout;
        // Debug mode also adds an ISO-8601 timestamp and the level to each line.
        if (line.hasOption("d"))
        {
            layout = new PatternLayout("%d{ISO8601} %-5p %m%n");
            logger.setLevel(org.apache.log4j.Level.DEBUG);
        } else {
            layout = new PatternLayout("%m%n");
            logger.setLevel(org.apache.log4j.Level.INFO);
        }
        
        // Checked before the console appender is attached; HelpFormatter prints to standard
        // output, so help output does not pass through log4j.
        if (line.hasOption("h"))
        {
            org.apache.commons.cli.HelpFormatter formatter = new org.apache.commons.cli.HelpFormatter();
            formatter.printHelp("java -jar soundseederspeaker.jar", null, options, builder.toString());
            return;
        }
        
        org.apache.log4j.ConsoleAppender consoleAppender = new org.apache.log4j.ConsoleAppender(layout);
        logger.addAppender(consoleAppender);
        logger.info("BellaRia Speaker");
        logger.info("Version 0.4.2 beta - built50330");
        logger.info("Copyright 2015 Acme Audio - www.acme-audio.example\n");
           
        if(logger.isDebugEnabled()) {
            logger.info("Debugging: on");
        }
        
        // bind ip
        String ip = line.getOptionValue("i");
        // The preferred address is handed to DeviceInfo before findInterface runs, so the search
        // can take it into account.
        if (ip != null) 
        {
            logger.info("Prefered IP binding: " + ip);
            DeviceInfo.setBindAddress(ip);
        }
        // check if ip is available
        String address = DeviceInfo.findInterface(logger.isDebugEnabled());
        // Warns only when both addresses are known and differ; a null result from findInterface
        // gives no warning.
        if(ip != null && address != null && !ip.equals(address)) {
            logger.warn("Prefered IP interface not found");
        }
        if(logger.isDebugEnabled()) {
            logger.debug("Device UUID: " + DeviceInfo.getUuid());
        }

        Speaker.mixerId = -1;
        // A non-numeric value logs a warning and keeps -1. An index of 0 or more triggers
        // printMixers, which ends the process with status -1 if that mixer can't be read, for
        // example -m 99 when fewer mixers exist.
        String mixerSetting = line.getOptionValue("m");
        if (mixerSetting != null) {
            try {
                Speaker.mixerId = Integer.parseInt(mixerSetting);
                
            } catch(Exception ex) {
                logger.warn("Invalid audio mixer id: " + mixerSetting);
            }
        }
        // Mixers are listed in debug mode or whenever one is chosen explicitly.
        if(logger.isDebugEnabled() || Speaker.mixerId >= 0) {
            printMixers();
        }
            
        SpeakerManager mng = new SpeakerManager();
        // start watchdog thread
        mng.startWatchdog();

        String nameValue = line.getOptionValue("n");
        if (nameValue != null) 
        {
            logger.info("Device name: " + nameValue);
            mng.setHostName(nameValue);
        }
        
        // Values must match exactly in lower case: "Stereo" is rejected with a warning, and
        // setChannelMode is not called.
        String channelValue = line.getOptionValue("c");
        if (channelValue != null) 
        {
            if(channelValue.equals("mono")) {
                mng.setChannelMode(com.bellaria.speaker.ChannelMode.Mono, false);
            } else if(channelValue.equals("left")) {
                mng.setChannelMode(com.bellaria.speaker.ChannelMode.Left, false);
            } else if(channelValue.equals("right")) {
                mng.setChannelMode(com.bellaria.speaker.ChannelMode.Right, false);
            } else if(channelValue.equals("stereo")) {
                mng.setChannelMode(com.bellaria.speaker.ChannelMode.Stereo, false);
            } else {
                logger.warn("Invalid channel setting: " + channelValue);
            }
        }

          
        // Any exception from parsing or from setVolume is reported as an invalid setting. The 0-15
        // range in the help text is not checked here.
        String volumeValue = line.getOptionValue("v");
        if (volumeValue != null) 
        {
            try 
            {
                int value = Integer.parseInt(volumeValue);
                mng.setVolume(value);
            } 
            catch (Exception ex) 
            {
                logger.warn("Invalid volume setting: " + volumeValue);
            }
        }       
    }
    
    /**
     * Lists every mixer with its index, then describes the selected or default mixer and its
     * source line types. Any failure there, including an index past the end of the list, logs an
     * error and terminates the JVM with status -1.
     */
    private static void printMixers() {
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        
        logger.info("Available mixers:");      
        for (int i = 0; i < mixers.length; i++) {
            logger.info("[" + i + "]" + mixers[i]);
        }
        
        try {
            Mixer mx;
            if(mixerId == -1) {
                logger.info("Using system default mixer:");
                mx = AudioSystem.getMixer(null);
            } else {
                logger.info("Selected mixer: " + mixerId);
                mx = AudioSystem.getMixer(mixers[mixerId]);
            }
            logger.info(mx.getMixerInfo());
            
            logger.info("Supported source line types:");
            for (Line.Info inf : mx.getSourceLineInfo()) {
                logger.info(inf);
            }
        } catch (Exception ex) {
            logger.error("Mixer not available!");
            System.exit(-1);
        }
    }
}
