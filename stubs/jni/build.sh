#!/bin/sh
# Builds the JNI shim stubs/jni/engine.c into OUTDIR/libgame.so with the JDK of the javac on PATH.
set -eu
out=${1:?usage: build.sh OUTDIR}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/libgame.so" "$(dirname "$0")/engine.c"
