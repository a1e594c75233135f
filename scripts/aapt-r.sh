#!/usr/bin/env bash
# Generate R.java for the app and every AAR package, and a resources.ap_ (with the assets) for Robolectric.
# usage: aapt-r.sh <basedir> <builddir> <framework-res.apk>
# The app's own R (com.zalromex) is checked in with pinned ids; aapt's copy of it is removed.
set -euo pipefail
BASE=$1; OUT=$2; FW=$3
AARDIR=$OUT/aar-res; GEN=$OUT/generated-sources/r; APDIR=$OUT/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$APDIR"
S_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "$AARDIR"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then S_ARGS+=(-S "$d/res"); fi
done
# aapt (v1) does not know the <id name=".."/> shorthand that AAR values.xml files use
find "$AARDIR" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
# Debian's framework-res.apk is API 29: it lacks android:lStar (API 31) that AndroidX colour state lists use
find "$AARDIR" -path '*/res/*' -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"[^>]*/>##g; s#android:lStar="[^"]*"##g' {} +
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" -A "$BASE/src/main/assets" \
  ${EXTRA:+--extra-packages "$EXTRA"} -I "$FW" -F "$APDIR/resources.ap_"
echo "aapt: $(( ${#S_ARGS[@]} / 2 )) res dirs, $(echo "$EXTRA" | tr ':' '\n' | grep -c .) extra packages"
rm -rf "$GEN/com/zalromex"
