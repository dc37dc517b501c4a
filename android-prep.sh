#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put the AARs in <build dir>/aar/<scope>/
# $1: the build dir (target)
set -e
T=${1:-target}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
LIB_RES= ; LIB_PKGS=
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  # AAR classes -> target/classes (compile + test class path) or, for test scope, target/test-classes
  case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p "$out"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  # An AAR with resources has code that uses <its package>.R: merge its res and generate that R too
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    LIB_RES="$LIB_RES -S $d/res"
    LIB_PKGS="$LIB_PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
ASSETS=; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $LIB_RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${LIB_PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
