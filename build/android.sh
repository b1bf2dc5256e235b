#!/usr/bin/env bash
# Android's part of the build, run by Maven in generate-sources:
# R.java and the resource apk from aapt, an update apk with a higher versionCode for the tests,
# and the classes.jar of each AAR dependency unpacked where javac and the tests find them.
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/generated-sources/r" "$target/classes"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$framework" -F "$target/resources.apk"
aapt package -f --version-code 106 --replace-version -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$framework" -F "$target/update.apk"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$target/aar/classes.jar" 2>/dev/null || continue
  unzip -qo "$target/aar/classes.jar" -d "$target/classes"
done
rm -f "$target/aar/classes.jar"
