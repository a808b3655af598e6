#!/bin/sh
# Unpacks the AAR libraries that Maven copied into target/aar-files, puts their classes on the
# class path (target/classes) and runs aapt over the app's and the libraries' resources.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS="com.baidu.graph.sdk:com.baidu.searchcraft:com.baidu.searchcraft.res:com.baidu.searchcraft.voice:com.baidu.ar"
for f in $T/aar-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$(cd ../../.. && pwd)/$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd $T/classes && jar xf "$(cd ../.. && pwd)/$j")
    done
    rm -rf $T/classes/META-INF
  fi
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  $RES $ASSETS -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -F $T/ssk.ap_
