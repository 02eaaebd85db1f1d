#!/usr/bin/env bash
# Build step (pom.xml, phase initialize), after the AARs are copied to TARGET/aar:
# 1. unpacks each AAR's classes.jar, res/ and AndroidManifest.xml into a folder of its name, and joins their classes.jar into TARGET/aar/aar-classes.jar, the one jar the class paths take;
# 2. makes R for com.jaldelix and every AAR package, and the resource package, in one aapt call;
# 3. writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
TARGET=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
AAR=$TARGET/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

for aar in "$AAR"/*.aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qoDD "$aar" 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true)
  fi
done

if [ ! -f "$AAR/joined.done" ] || [ -n "$(find "$AAR" -name classes.jar -newer "$AAR/joined.done")" ]; then
  rm -rf "$AAR/joined" && mkdir -p "$AAR/joined"
  for jar in "$AAR"/*/classes.jar; do (cd "$AAR/joined" && jar xf "$jar"); done
  rm -rf "$AAR/joined/META-INF"
  jar cf "$AAR/aar-classes.jar" -C "$AAR/joined" .
  rm -rf "$AAR/joined"
  touch "$AAR/joined.done"
fi

res_args=() packages=()
for dir in "$AAR"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-config/com/android/tools"
cat > "$TARGET/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.jaldelix
PROPS
