// Stand-in for the shrunk name of commons-cli's CommandLineParser as 004_speaker calls it.
package org.apache.a.a;

public interface c {
    b a(k options, String[] arguments) throws l;
}
