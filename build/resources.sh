#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks every AAR dependency (copied by maven-dependency-plugin
# into target/aars, and target/test-aars for the tests' own) and puts its classes on the class path, makes R
# with Debian's aapt for the app and for each library package, packs the resource package Robolectric reads
# (assets added by jar, since aapt refuses non-ASCII file names), and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=(-S src/main/res)
packages=()
for file in $T/aars/*.aar $T/test-aars/*.aar; do
  [ -f "$file" ] || continue
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  classes=$T/classes
  case $file in $T/test-aars/*) classes=$T/test-classes ;; esac
  [ -f "$aar/classes.jar" ] && (cd $classes && unzip -qo "$OLDPWD/$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -s "$aar/R.txt" ] && [ $classes = $T/classes ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.ap_
(cd src/main && jar uf "$OLDPWD/$T/resources.ap_" assets)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=using.com.using
PROPS
