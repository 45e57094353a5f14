#!/usr/bin/env bash
# build.sh - builds liblpsolve55j.so here: the stand-in JNI part for the served Java class
# lpsolve.LpSolve (see lpsolve55j.c), linked against Debian's static lp_solve (liblpsolve55-dev).
# Installs liblpsolve55-dev (and gcc) with apt-get when missing. Works on x86_64 and aarch64.
set -euo pipefail
cd "$(dirname "$0")"

find_lib() {
   local multiarch
   multiarch=$(dpkg-architecture -qDEB_HOST_MULTIARCH 2>/dev/null || gcc -print-multiarch 2>/dev/null || true)
   ls /usr/lib/liblpsolve55_pic.a ${multiarch:+/usr/lib/$multiarch/liblpsolve55_pic.a} \
      /usr/lib/*/liblpsolve55_pic.a 2>/dev/null | head -n 1 || true
}

lib=$(find_lib)
if [ -z "$lib" ] || [ ! -f /usr/include/lpsolve/lp_lib.h ] || ! command -v gcc >/dev/null; then
   export DEBIAN_FRONTEND=noninteractive
   apt-get update -q
   apt-get install -y -q gcc liblpsolve55-dev
   lib=$(find_lib)
fi
[ -n "$lib" ] || { echo "liblpsolve55_pic.a not found" >&2; exit 1; }

# JDK headers: from the real location of javac, else from JAVA_HOME.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac || echo /nonexistent/bin/javac)")")")
[ -f "$jdk/include/jni.h" ] || jdk=${JAVA_HOME:-}
[ -f "$jdk/include/jni.h" ] || { echo "jni.h not found (no javac on PATH, no JAVA_HOME)" >&2; exit 1; }

# lp_solve's static lib leaves colamd (SuiteSparse, a dependency of liblpsolve55-dev) to be linked.
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o liblpsolve55j.so lpsolve55j.c \
   "$lib" -lcolamd -lm -ldl
echo "built $(pwd)/liblpsolve55j.so against $lib"
