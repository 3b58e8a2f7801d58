#!/usr/bin/env bash
# Build step (generate-sources): unpacks each AAR's classes onto the class path (Maven puts no
# AAR there), then Debian's aapt makes R for the app and for every AAR package, and the .ap_
# that Robolectric's binary resource mode reads (test_config.properties).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-classes $t/aar-test-classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar src/main/assets
res=() packages=()
unpack() { # aar, class folder
  local aar=$1 dest=$2 name
  name=$(echo "${aar#*/}" | tr / _)
  mkdir -p $t/aar/$name
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d $t/aar/$name 2>/dev/null || true
  for jar in $t/aar/$name/classes.jar $t/aar/$name/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ "$dest" = $t/aar-classes ]; then
    [ -d $t/aar/$name/res ] && res+=(-S $t/aar/$name/res)
    packages+=("$(grep -o 'package="[^"]*"' $t/aar/$name/AndroidManifest.xml | cut -d'"' -f2)")
  fi
}
for aar in $(find $t/aars -name '*.aar' | sort); do unpack "$aar" $t/aar-classes; done
for aar in $(find $t/test-aars -name '*.aar' 2>/dev/null | sort); do unpack "$aar" $t/aar-test-classes; done
cp -r $t/aar-classes/. $t/classes/
cp -r $t/aar-test-classes/. $t/test-classes/
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=privevik.info
PROPS
