// Stand-in for the game client (com.lorlarex.client.Main), which is not part of this project.
// 003_com's Launcher.go loads it by name and calls main with five arguments: game host, game
// port, web server URL, client service URL and session server URL. This stand-in only reports
// that it was started and with what.
package com.lorlarex.client;

public class Main {
	public static void main(String[] args) {
		System.out.println("Game client started with " + args.length + " arguments: " + String.join(" | ", args));
	}
}
