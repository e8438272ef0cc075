#!/usr/bin/env bash
# AAR + Android resource step of the Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath
# wrote the ordered lists of resolved AAR files (MAIN_AARS = compile+runtime scope,
# ALL_AARS = including test scope).
#
#  1. unzips every AAR; its classes.jar (+ libs/*.jar) is extracted into target/classes
#     (test-only AARs, e.g. androidx.test:monitor from Robolectric, into target/test-classes),
#     so javac, kotlinc and surefire see the classes with no system-scope dependency;
#  2. copies app res + the res/ of the main AARs and rewrites (tools/aapt1-fixups.pl) the
#     AAPT2-era constructs that Debian's aapt 1 (10.0.0+r36) with framework-res API 29 rejects;
#  3. runs aapt once: app res first (first -S wins), then the AARs in Maven's order; writes R.java
#     for the app package and for every AAR package (--extra-packages, same ids) and the
#     resource apk that Robolectric loads (see src/test/resources-filtered/.../test_config.properties).
#
# Environment (set by the pom): BUILD_DIR APP_MANIFEST APP_RES APP_ASSETS OUT_APK GEN_DIR
#   CLASSES_DIR TEST_CLASSES_DIR MAIN_AARS ALL_AARS; optional EXTRA_PACKAGES, AAPT, FRAMEWORK_RES
set -euo pipefail

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
die() { echo "android-res.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found (apt-get install aapt android-framework-res)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
command -v perl >/dev/null || die "perl not found"

work="$BUILD_DIR/aar"
# remove the library classes a previous run unpacked (AAR versions may have changed since)
for kind in main test; do
  if [ "$kind" = main ]; then dest="$CLASSES_DIR"; else dest="$TEST_CLASSES_DIR"; fi
  if [ -f "$work/unpacked-$kind.lst" ]; then
    (cd "$dest" 2>/dev/null && grep -v '/$' "$work/unpacked-$kind.lst" | xargs -r -d '\n' rm -f) || true
  fi
done
rm -rf "$work/x" "$work/app-res" "$work/unpacked-main.lst" "$work/unpacked-test.lst" "$GEN_DIR"
mkdir -p "$work/x" "$GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$(dirname "$OUT_APK")"

list() { if [ -f "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t all_aars < <(list "$ALL_AARS")
mapfile -t main_aars < <(list "$MAIN_AARS")
declare -A is_main=()
for a in "${main_aars[@]}"; do is_main["$a"]=1; done

# unzip, tolerating "nothing matched" (exit 11)
uz() { unzip -qo "$@" || [ $? -eq 11 ]; }

res_dirs=(); pkgs=(); i=0
for aar in "${all_aars[@]}"; do
  i=$((i + 1))
  d="$work/x/$(printf '%02d' "$i")-$(basename "$aar" .aar)"
  uz "$aar" -d "$d"
  if [ -n "${is_main[$aar]:-}" ]; then kind=main dest="$CLASSES_DIR"; else kind=test dest="$TEST_CLASSES_DIR"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then uz "$j" -d "$dest"; unzip -Z1 "$j" >> "$work/unpacked-$kind.lst"; fi
  done
  [ -n "${is_main[$aar]:-}" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] || die "no package= in $d/AndroidManifest.xml"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_dirs+=("$d/res"); pkgs+=("$pkg")
  elif [ -s "$d/R.txt" ]; then
    pkgs+=("$pkg")    # no res of its own but a non-empty R.txt: give it an R class as well
  fi
done

# jar manifests/signatures of the libraries do not belong in our output dirs
for dir in "$CLASSES_DIR" "$TEST_CLASSES_DIR"; do
  rm -f "$dir"/META-INF/MANIFEST.MF "$dir"/META-INF/*.SF "$dir"/META-INF/*.RSA "$dir"/META-INF/*.DSA
done

# app res: a fixed-up copy too (so aapt errors in app res name target/aar/app-res/...)
app_res=()
if [ -d "$APP_RES" ]; then cp -r "$APP_RES" "$work/app-res"; app_res=("$work/app-res"); fi
perl "$(dirname "$0")/aapt1-fixups.pl" "${app_res[@]}" "${res_dirs[@]}"

args=(package -f -m --auto-add-overlay -M "$APP_MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN_DIR" -F "$OUT_APK")
for r in "${app_res[@]}" "${res_dirs[@]}"; do args+=(-S "$r"); done   # first -S wins
if [ -d "$APP_ASSETS" ]; then args+=(-A "$APP_ASSETS"); fi
for p in ${EXTRA_PACKAGES:-}; do pkgs+=("$p"); done   # the app's other R packages
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd:)")
fi
printf '%q ' "$AAPT" "${args[@]}" > "$work/aapt-command.txt"; echo >> "$work/aapt-command.txt"
"$AAPT" "${args[@]}"
echo "android-res.sh: ${#all_aars[@]} AARs (${#main_aars[@]} main), ${#res_dirs[@]} AAR res dirs, R.java for app + ${#pkgs[@]} AAR packages -> $OUT_APK"
