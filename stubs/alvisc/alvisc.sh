#!/bin/sh
# Stand-in for alvisc, the outside Alvis-to-Haskell compiler that the 031_alvis editor runs
# (Preferences > Alvis compiler). Needs `mvn -f stubs/alvisc/pom.xml install` first.
#   alvisc.sh [-o model.hs] model.alvis   writes a Haskell simulator program for the model
#   alvisc.sh -a                          writes the Alvis.hs runtime module into the current directory
exec java -cp "$(dirname "$0")/target/classes" alvisc.AlvisCompiler "$@"
