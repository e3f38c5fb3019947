#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs aapt over the app's and the AARs' resources:
# R for the app and each library package, and the resources APK that Robolectric loads.
# Args: <dir of copied AARs> <generated sources dir> <classes dir> <test classes dir>
set -euo pipefail
aars=$1 gen=$2 classes=$3 testclasses=$4
top=$(cd "$(dirname "$0")/.." && pwd)
work=$top/target/aar-unpacked
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$classes" "$testclasses/com/android/tools"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  target=$classes; case "$name" in androidx.test*) target=$testclasses;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
apk=$top/target/resources.ap_
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.nordera.android
PROPS
