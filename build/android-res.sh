#!/usr/bin/env bash
# Unpacks the aar libraries (classes into target/classes, resources for aapt), then has Debian's aapt
# build R for the app and for each library package that reads R, and the resource package that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
out=target/aar
mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
res_args=(-S src/main/res)
packages=(media.picker.core.ui)
for aar in target/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt reads no <id> element: the same id as an item
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# The app's own copy of ViewUtils replaces material's: compiled classes of the app land on top.
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
# aapt refuses asset names that are not ASCII (the font icons): the JDK's jar adds the assets instead.
rm -rf target/apk && mkdir -p target/apk && cp -r src/main/assets target/apk/assets
jar u0f target/resources.ap_ -C target/apk assets
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.talvizo.fdjs.aeight
PROPS
