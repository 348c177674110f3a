package com.bellaria.speaker;

import com.bellaria.speaker.device.DeviceInfo;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.apache.a.a.b;
import org.apache.log4j.p;

/**
 * Command-line entry point of the speaker.
 */
public class Speaker 
{
    private static org.apache.log4j.m logger = org.apache.log4j.m.h();
    private static int mixerId = -1;
    
    public static int getMixerId() 
    {
        return mixerId;
    }
    
    public static void main(String[] args) 
    {
        org.apache.a.a.k options = new org.apache.a.a.k();
        options.a("n", "name", true, "set speaker device name");
        options.a("d", "debug", false, "enable debug mode");
        options.a("h", "help", false, "show this dialog");
        options.a("i", "ip", true, "prefered IP binding. Specify the IP Address of your local network interface, if multiple interfaces are available.");
        options.a("v", "volume", true, "volume on startup [0-15], default: 12");
        options.a("c", "channel", true, "speaker channel configuration [mono, left, right, stereo], default: stereo");
        options.a("m", "mixer", true, "system audio mixer id, default: 0");
        
        StringBuilder builder = new StringBuilder();
        builder.append("\nBellaRia Speaker\n");
        builder.append("Version 0.4.2 beta - built50330").append("\n");
        builder.append(" \n");
        builder.append("Copyright 2015 Acme Audio\n");
        builder.append("Contact: contact@acme-audio.example, http://www.acme-audio.example\n \n");
        builder.append("This work is licensed under the Creative Commons Attribution-NonCommercial-NoDerivatives 4.0 International License.\n");
        builder.append("To view a copy of this license, visit http://creativecommons.org/licenses/by-nc-nd/4.0/");
        
        org.apache.a.a.c parser = new org.apache.a.a.d();
        b line;
        try
        {
            line = parser.a(options, args);
        }
        catch(org.apache.a.a.l ex)
        {
            org.apache.a.a.e formatter = new org.apache.a.a.e();
            formatter.a("java -jar soundseederspeaker.jar", null, options, builder.toString());
            return;
        }
        
        p layout;
        if (line.a("d"))
        {
            layout = new p("%d{ISO8601} %-5p %m%n");
            logger.a(org.apache.log4j.k.e);
        } else {
            layout = new p("%m%n");
            logger.a(org.apache.log4j.k.d);
        }
        
        if (line.a("h"))
        {
            org.apache.a.a.e formatter = new org.apache.a.a.e();
            formatter.a("java -jar soundseederspeaker.jar", null, options, builder.toString());
            return;
        }
        
        org.apache.log4j.e consoleAppender = new org.apache.log4j.e(layout);
        logger.a(consoleAppender);
        logger.d("BellaRia Speaker");
        logger.d("Version 0.4.2 beta - built50330");
        logger.d("Copyright 2015 Acme Audio - www.acme-audio.example\n");
           
        if(logger.f()) {
            logger.d("Debugging: on");
        }
        
        // bind ip
        String ip = line.b("i");
        if (ip != null) 
        {
            logger.d("Prefered IP binding: " + ip);
            DeviceInfo.setBindAddress(ip);
        }
        // check if ip is available
        String address = DeviceInfo.findInterface(logger.f());
        if(ip != null && address != null && !ip.equals(address)) {
            logger.e("Prefered IP interface not found");
        }
        if(logger.f()) {
            logger.a("Device UUID: " + DeviceInfo.getUuid());
        }

        Speaker.mixerId = -1;
        String mixerSetting = line.b("m");
        if (mixerSetting != null) {
            try {
                Speaker.mixerId = Integer.parseInt(mixerSetting);
                
            } catch(Exception ex) {
                logger.e("Invalid audio mixer id: " + mixerSetting);
            }
        }
        if(logger.f() || Speaker.mixerId >= 0) {
            printMixers();
        }
            
        SpeakerManager mng = new SpeakerManager();
        // start watchdog thread
        mng.startWatchdog();

        String nameValue = line.b("n");
        if (nameValue != null) 
        {
            logger.d("Device name: " + nameValue);
            mng.setHostName(nameValue);
        }
        
        String channelValue = line.b("c");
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
                logger.e("Invalid channel setting: " + channelValue);
            }
        }

          
        String volumeValue = line.b("v");
        if (volumeValue != null) 
        {
            try 
            {
                int value = Integer.parseInt(volumeValue);
                mng.setVolume(value);
            } 
            catch (Exception ex) 
            {
                logger.e("Invalid volume setting: " + volumeValue);
            }
        }       
    }
    
    private static void printMixers() {
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        
        logger.d("Available mixers:");      
        for (int i = 0; i < mixers.length; i++) {
            logger.d("[" + i + "]" + mixers[i]);
        }
        
        try {
            Mixer mx;
            if(mixerId == -1) {
                logger.d("Using system default mixer:");
                mx = AudioSystem.getMixer(null);
            } else {
                logger.d("Selected mixer: " + mixerId);
                mx = AudioSystem.getMixer(mixers[mixerId]);
            }
            logger.d(mx.getMixerInfo());
            
            logger.d("Supported source line types:");
            for (Line.Info inf : mx.getSourceLineInfo()) {
                logger.d(inf);
            }
        } catch (Exception ex) {
            logger.b("Mixer not available!");
            System.exit(-1);
        }
    }
}
