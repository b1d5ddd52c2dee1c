#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to target/aar/main (compile scope) and target/aar/test (test-only, e.g. androidx.test:monitor):
#  - unzip each AAR and explode its classes.jar (+ libs/*.jar) into target/classes or target/test-classes
#  - aapt: R.java for the app and for every main AAR's package, and the resources APK Robolectric loads
#  - target/test-classes/com/android/tools/test_config.properties: where Robolectric finds APK + manifest
set -euo pipefail
shopt -s nullglob
T=$PWD/target
rm -rf "$T/generated-sources/r" "$T/aar/unpacked"
mkdir -p "$T/generated-sources/r" "$T/aar/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp"
unaar() {  # unaar <file.aar> <classes dir>; leaves the unzipped AAR in $d
  d="$T/aar/unpacked/$(basename "$1" .aar)/"
  unzip -qo "$1" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do unzip -qo "$j" -d "$2"; done
}
res=(-S src/main/res); pkgs=()
for a in "$T"/aar/main/*.aar; do
  unaar "$a" "$T/classes"
  if [ -d "$d"res ]; then res+=(-S "$d"res); fi
  pkgs+=($(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml))
done
for a in "$T"/aar/test/*.aar; do unaar "$a" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
