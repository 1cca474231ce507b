#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then runs aapt once to generate R.java for the app and for
# every AAR package (--extra-packages) plus a resource APK for Robolectric.
# Called by maven-antrun-plugin at generate-sources; all inputs come from env vars.
set -euo pipefail
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
: "${MANIFEST:?}" "${RES_DIR:?}" "${AAR_FILES:?}" "${AAR_DIR:?}" "${GEN_DIR:?}" "${APK_OUT:?}"

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "ERROR: aapt ('$AAPT') not found. Install it with: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "ERROR: $FRAMEWORK_RES not found. Install it with: apt-get install -y android-framework-res" >&2
  exit 1
fi

shopt -s nullglob
# 1. unpack target/aar-files/{main,test}/<groupId>.<artifactId>-<version>.aar into target/aar/{main,test}/<same name>/
rm -rf "$AAR_DIR"
for scope in main test; do
  mkdir -p "$AAR_DIR/$scope"
  for aar in "$AAR_FILES/$scope"/*.aar; do
    dir="$AAR_DIR/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$aar")
  done
done

# 2. AAR res/ is compiled for aapt2; rewrite the two aapt2-only constructs that aapt (v1) rejects:
#    <id name="x"/>                               -> <item type="id" name="x"/>
#    <attr format="..." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
for f in "$AAR_DIR"/main/*/res/values*/*.xml; do
  sed -E -i \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)">[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    "$f"
done

# 3. resource dirs and package names of the main AARs
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
res_args=(-S "$RES_DIR")      # first -S wins on duplicates: app resources override libraries
pkgs=(com.tencent.tcic)   # the SDK reads its own R as com.tencent.tcic.R
for dir in "$AAR_DIR"/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# 4. aapt: R.java for all packages + resource APK (same run, so the ids agree)
rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$APK_OUT")"
cmd=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}")
if [ -n "$extra" ]; then cmd+=(--extra-packages "$extra"); fi
cmd+=(-J "$GEN_DIR" -F "$APK_OUT")
if ! "${cmd[@]}"; then
  echo "ERROR: aapt failed; command was:" >&2
  printf ' %q' "${cmd[@]}" >&2; echo >&2
  exit 1
fi
