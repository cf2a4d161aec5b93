#!/usr/bin/env bash
# Makes R.java for the app and every AAR with Debian's aapt v1, and tells Robolectric where the
# manifest and resources are. Called by the build (pom.xml): aapt.sh BASEDIR TARGET FRAMEWORK_RES
set -euo pipefail
base=$1 t=$2 fw=$3
res=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.elvario.taoanservice
PROPS
