package org.zensaria.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an ffmpeg command line: global options, then each input with its options, then the
 * output options and the output file.
 */
public class FFmpegCLBuilder extends AbstractCLBuilder {

    /**
     * The "ffmpeg.location" system property, else the "ffmpeg_location" application setting.
     */
    public static final String executablePath = setupExecutablePath("ffmpeg.location", "ffmpeg_location");

    private final List<String> globalOptions = new ArrayList<>();
    private final List<InFile> inFiles = new ArrayList<>();
    private final List<String> outFileOptions = new ArrayList<>();
    private String outFile;
    private final FFmpegFilterBuilder filters = new FFmpegFilterBuilder();

    public FFmpegCLBuilder globalOptions(String... options) {
        globalOptions.addAll(Arrays.asList(options));
        return this;
    }

    public FFmpegCLBuilder inFile(InFile inFile) {
        inFiles.add(inFile);
        return this;
    }

    public FFmpegCLBuilder outFileOptions(String... options) {
        outFileOptions.addAll(Arrays.asList(options));
        return this;
    }

    public FFmpegCLBuilder outFile(String outFile) {
        this.outFile = outFile;
        return this;
    }

    public FFmpegFilterBuilder getFilters() {
        return filters;
    }

    /**
     * Adds the filter graph configured so far as -filter_complex.
     */
    public FFmpegCLBuilder filters() {
        return outFileOptions("-filter_complex", filters.build());
    }

    @Override
    public ProcessExecutorParameter[] build() {
        List<String> args = new ArrayList<>();
        args.add(executablePath);
        args.addAll(globalOptions);
        for (InFile inFile : inFiles) {
            args.addAll(Arrays.asList(inFile.options));
            args.add("-i");
            args.add(inFile.file);
        }
        args.addAll(outFileOptions);
        if (outFile != null) {
            args.add(outFile);
        }
        return ProcessExecutorParameter.parameters(args.toArray(new String[args.size()]));
    }

    /**
     * An input file with the options that apply to it.
     */
    public static class InFile {

        private final String file;
        private final String[] options;

        public InFile(String file, String... options) {
            this.file = file;
            this.options = options != null ? options : new String[0];
        }
    }
}
