#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class paths, makes R and
# target/resources.ap_ with aapt, writes Robolectric's test_config.properties and builds the
# MIDI stand-in (stubs/midi). Usage: build/android.sh FRAMEWORK_RES_APK JAVA_HOME
set -euo pipefail
framework=$1
jdk=$2
t=target
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native

unpack() { # unpack() AAR CLASSES_DIR
  local d=$t/aars/$(basename "$1" .aar)
  [ -d "$d" ] && return
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
  done
  return 0
}
for a in $t/aar-files/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aar-files/*.aar; do unpack "$a" $t/test-classes; done

# resource folders: the app's first, design before appcompat
res=(-S src/main/res)
pkgs=com.veltalin.chordcore
for d in $t/aars/design-* $t/aars/appcompat-* $(ls -d $t/aars/* | grep -v -e design- -e appcompat-); do
  case $d in *monitor*|*espresso*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done

ap=$t/resources.ap_
if [ ! -f $ap ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $ap 2>/dev/null | head -1)" ]; then
  rm -rf $t/assets && mkdir -p $t/assets
  for d in $t/aars/*/assets; do cp -r "$d"/. $t/assets/; done
  [ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    -A $t/assets -J $t/generated-sources/r -F $ap --extra-packages "$pkgs"
fi

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$ap
android_custom_package=com.veltalin.chordfree
PROPS

so=$t/native/libmidi.so
if [ ! -f $so ] || [ stubs/midi/midi.c -nt $so ]; then
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $so stubs/midi/midi.c
fi
