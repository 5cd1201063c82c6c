#!/usr/bin/env bash
# Build step run by the pom (antrun): unpacks the support AARs that Maven copied, puts their
# classes on the class paths, and makes the R classes and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
unpack() { # $1 folder of AARs, $2 where they are unpacked, $3 where their classes go
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$3" -x 'META-INF/*'
  done
}
unpack $t/aar $t/aars $t/classes
unpack $t/aar-test $t/aars-test $t/test-classes

res=(-S src/main/res)
packages=com.dorraro.basemodel
for d in $t/aars/*/; do
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $t/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r -F $t/app-res.apk --extra-packages "$packages"

# Robolectric finds the app's manifest and resources through this file on the test class path.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app-res.apk
android_custom_package=com.miberen.bbdb
PROPS
