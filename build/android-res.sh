#!/usr/bin/env bash
# Runs after maven-dependency-plugin:copy-dependencies has copied every AAR to target/aar/*.aar
#  1. copies each AAR's classes.jar (+ libs/*.jar) contents into target/classes (on compile + test class path)
#  2. copies each AAR's res/, normalizes three aapt2-only constructs that Debian's aapt (v1) rejects
#  3. runs aapt: R.java for the app + every library package, and the binary resource APK for Robolectric
#  4. writes com/android/tools/test_config.properties (read by Robolectric's DefaultManifestFactory)
set -euo pipefail
BASE=${1:?basedir}; PKG=${2:?app package}
T="$BASE/target"; AAR="$T/aar"; W="$T/aapt"; U="$T/aar-unpacked"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$W" "$U"; mkdir -p "$W/res" "$W/gen" "$T/classes"
S=(); P=()
for a in "$AAR"/*.aar; do
  n=$(basename "$a" .aar); d="$U/$n"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$W/res/$n"
    # aapt2-only syntax -> aapt v1 syntax (same meaning)
    find "$W/res/$n" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;'
    find "$W/res/$n" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
    S+=(-S "$W/res/$n")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && P+=("$p")
done
RES=(-S "$BASE/src/main/res")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${S[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$W/gen" -F "$W/resources.ap_" --custom-package "$PKG" --extra-packages "$EXTRA"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$W/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
EOF
echo "android-res: linked $(( ${#S[@]} / 2 )) library res dirs; R for $PKG:$EXTRA"
