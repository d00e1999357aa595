#!/usr/bin/env bash
# Makes R.java for the app and every library package, and the resource apk that Robolectric loads,
# with Debian's aapt; then tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
src=../src/main
aar=../libs/target/aar
mkdir -p target/generated-sources/r target/test-config/com/android/tools
args=()
while read -r d; do args+=(-S "$d"); done < "$aar/resdirs"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$src/AndroidManifest.xml" -S "$src/res" "${args[@]}" -A "$src/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(cat "$aar/packages")" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-config/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/$src/AndroidManifest.xml
android_custom_package=video.download.tube.player.browse.blion
EOT
