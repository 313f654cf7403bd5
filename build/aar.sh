#!/usr/bin/env bash
# Called by Maven (pom.xml): unpacks the AARs that it copied into target/aar-files, puts their
# classes on the class path, and has Debian's aapt make R and the resource package (target/store.ap_).
set -euo pipefail
t=target
if [ "$1" = test ]; then
  for f in $t/aar-files/test/*.aar; do
    unzip -p "$f" classes.jar > $t/aar-classes.jar
    unzip -qo $t/aar-classes.jar -d $t/test-classes -x 'META-INF/*'
  done
  exit 0
fi
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes
res=() packages=()
for f in $t/aar-files/main/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/store.ap_
