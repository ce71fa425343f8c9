#!/usr/bin/env bash
# Android resources and AAR libraries for a plain Maven build (no Android SDK, no Gradle).
#
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote
#   target/aar-main.txt  AARs of scope compile/runtime (':'-separated paths)
#   target/aar-test.txt  AARs of scope test/provided (e.g. androidx.test:monitor)
# It
#   1. explodes each AAR into target/aar/<artifactId-version>/ and rewrites the few
#      aapt2-only constructs in its res/ that aapt v1 rejects (see normalize_res),
#   2. extracts classes.jar (+ libs/*.jar) of the main AARs into target/classes and of
#      the test AARs into target/test-classes, so kotlinc, javac and surefire see them
#      (redone from scratch whenever the list of AARs changes),
#   3. runs Debian's aapt (v1) on src/main/res plus every AAR's res/ (as overlays) against
#      the API-29 framework-res.apk, writing the app's R.java into target/generated-sources/r
#      and the resource APK target/resources.ap_ (with src/main/assets and the AARs' assets/)
#      that Robolectric loads (see test_config.properties),
#   4. writes an R.java for every AAR package that has an R.txt: its own symbols only, with
#      the ids of the app table (as AGP does).
#
# Usage: android-res.sh <basedir> <builddir> [extra aapt args...]
# ANDROID_RES_VERBOSE=1 reports the library R.txt symbols that the app table lacks.
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2; shift 2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r
APK=$T/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }

# AAR res/ is written for aapt2. Rewrite the constructs that aapt v1 rejects:
#  - <id name="x"/> in values                      -> <item type="id" name="x"/>
#    ("Found tag id where item is expected": lifecycle, savedstate, ...)
#  - <attr format="f" name="android:x"/> inside a   -> <attr name="android:x"/>
#    declare-styleable ("Attribute "android:x" has already been defined": constraintlayout)
#  - @id/x used before its @+id/x in a layout      -> @+id/x
#    ("No resource found that matches the given name": material)
normalize_res() {
  local r=$1
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

# list file -> one AAR path per line (the file has no trailing newline)
aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

explode() {      # $1 = AAR file; prints the exploded dir
  local aar=$1 d
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/.exploded" ] || [ "$aar" -nt "$d/.exploded" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" >&2
    if [ -d "$d/res" ]; then normalize_res "$d/res"; fi
    touch "$d/.exploded"
  fi
  echo "$d"
}

extract_classes() {   # $1 = list file, $2 = class output dir
  local list=$1 out=$2 marker=$2/META-INF/aar-classes.list aar d j
  mkdir -p "$out"
  local want; want=$(aars "$list")
  if [ -f "$marker" ] && [ "$(cat "$marker")" = "$want" ]; then return 0; fi
  # the AAR set changed (or first run): start from an empty output dir, the compilers refill it
  if [ -f "$marker" ]; then rm -rf "$out"; mkdir -p "$out"; fi
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    d=$(explode "$aar")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
  done <<< "$want"
  rm -f "$out/META-INF/MANIFEST.MF"
  mkdir -p "$out/META-INF"; printf '%s' "$want" > "$marker"
}

# The sources to compile: a tree of links to src/main/java in target/src-main, less the
# files that README.md lists under "## Excluded sources" (lines "- `path`: reason").
SRC=$T/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
excluded=$(sed -n '/^## Excluded sources/,/^## [^E]/p' "$BASE/README.md" | sed -n 's/^- `\([^`]*\)`.*/\1/p')
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') |
  grep -vxF -f <(printf '%s\n' "$excluded") | while IFS= read -r f; do
    mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$SRC/$f"
  done

mkdir -p "$T/aar"
extract_classes "$T/aar-main.txt" "$T/classes"
extract_classes "$T/aar-test.txt" "$T/test-classes"

res_args=()      # -S <dir> per AAR with resources, in Maven's resolution order
asset_args=()    # -A <dir>: the app's assets, then the AARs'
libs=()          # exploded AARs whose classes use an R class (non-empty R.txt)
if [ -d "$ASSETS" ]; then asset_args+=(-A "$ASSETS"); fi
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  d=$(explode "$aar")
  # the old support library's res/ redefines androidx core's attributes in other formats
  # (aapt: "already defined with incompatible format"); its classes use the androidx ones
  case $aar in */com/android/support/*) ;; *) if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi ;; esac
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done <<< "$(aars "$T/aar-main.txt")"

rm -rf "$GEN" "$T/aapt"; mkdir -p "$GEN" "$T/aapt"
# -S order = priority: the app first, then the libraries; --auto-add-overlay adds what
# only a library defines. public.xml in src/main/res/values pins ids (type and entry).
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$RES" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --output-text-symbols "$T/aapt" -F "$APK" "$@"

# An R class per library package, as AGP makes it: only the symbols in the library's own
# R.txt, with the ids that aapt gave them in the app's table (target/aapt/R.txt).
# (aapt's --extra-packages would copy the whole app R into every package: 2 MB each.)
gen_lib_r() {    # $1 = package, $2 = library R.txt
  awk -v pkg="$1" -v verbose="${ANDROID_RES_VERBOSE:-}" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); kind[k] = $1; val[k] = v; next }
    {
      k = $2 " " $3
      if (!(k in val)) { missing++; next }
      if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] "    public static final " kind[k] " " $3 " = " val[k] ";\n"
    }
    END {
      print "package " pkg ";"
      print "/** Generated by android-res.sh from the library R.txt and the app resource table. */"
      print "public final class R {"
      print "  private R() {}"
      for (i = 1; i <= n; i++) {
        t = order[i]
        print "  public static final class " t " {"
        print "    private " t "() {}"
        printf "%s", body[t]
        print "  }"
      }
      print "}"
      if (missing && verbose) printf "android-res.sh: %s: %d R.txt symbols left out (not in the app table: resources of older versions of its dependencies)\n", pkg, missing > "/dev/stderr"
    }' "$T/aapt/R.txt" "$2"
}
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
declare -A done_pkgs=(["$app_pkg"]=1)
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ -z "${done_pkgs[$pkg]:-}" ] || continue
  done_pkgs[$pkg]=1
  mkdir -p "$GEN/${pkg//.//}"
  gen_lib_r "$pkg" "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done
