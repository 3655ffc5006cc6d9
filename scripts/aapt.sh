#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources (see pom.xml).
#  1. unpacks every AAR that dependency:copy-dependencies put in target/aar-files
#     into target/aar/<name>/ (maven-dependency-plugin cannot unpack .aar itself);
#  2. unzips each AAR's classes.jar and libs/*.jar into target/classes, so javac,
#     kotlinc and surefire all see them (Maven leaves AARs off every class path);
#  3. runs aapt v1 over src/main/res + every AAR's res/ (overlays), writing R.java for
#     the app package and every library package into target/generated-sources/aapt and
#     the binary resource apk target/aapt/resources.ap_ that Robolectric loads.
# usage: aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$(cd "$1" && pwd)
BUILD=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR_FILES=$BUILD/aar-files
AAR_DIR=$BUILD/aar
CLASSES=$BUILD/classes
GEN=$BUILD/generated-sources/aapt
OUT=$BUILD/aapt
MANIFEST=$BASE/src/main/AndroidManifest.xml

if [ ! -x "$AAPT" ] || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt.sh: need $AAPT and $FRAMEWORK_RES (run scripts/install-deps.sh: apt-get install aapt android-framework-res)" >&2
  exit 1
fi

unz() { # unz <zip> <dest dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

mkdir -p "$AAR_DIR" "$CLASSES" "$OUT"
res_args=(-S "$BASE/src/main/res")
pkgs=()
shopt -s nullglob
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unz "$aar" "$dir"
    # aapt v1 does not know the <id name="x"/> shorthand newer AARs use: spell it out.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unz "$jar" "$CLASSES"; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  # a library needs its own R class if its R.txt lists any symbol
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# framework attributes newer than Debian's framework-res.apk, at their real ids
"$AAPT" package -f -x -M "$BASE/aapt/framework-extra/AndroidManifest.xml" \
  -S "$BASE/aapt/framework-extra/res" -F "$OUT/framework-extra.apk"

assets=()
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
# the project's own library packages share the app's resources: one R class each (aapt/own-packages.txt)
pkgs+=($(grep -v '^#' "$BASE/aapt/own-packages.txt"))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
# framework-extra.apk goes FIRST: both are package 0x01 and aapt sizes the attr type from the
# first one; the other order still links, but aapt then cannot read lStar's format
# ("Package not found for resource #01010647"). The "entry index(..) is beyond type entryCount"
# and "entry count inconsistent" warnings this order gives are harmless: filtered out.
# AAPT_ARGS: extra flags for experiments, e.g. AAPT_ARGS=--non-constant-id
"$AAPT" package -f -m --auto-add-overlay ${AAPT_ARGS:-} \
  -M "$MANIFEST" \
  -I "$OUT/framework-extra.apk" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_" \
  2> >(grep -v -e 'entry index(' -e 'entry count inconsistent' >&2)
