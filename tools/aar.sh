#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. maven-dependency-plugin has copied the AAR
# dependencies to $T/aar/main (compile+runtime) and $T/aar/test (test only). This script
#  1. unzips each AAR and puts its classes.jar and libs/*.jar on the class path by unzipping
#     them into target/classes (main) or target/test-classes (test);
#  2. rewrites aapt2-only resource syntax of the AARs into what aapt (v1) accepts;
#  3. runs aapt over the app's res + every AAR's res: the resource APK Robolectric loads, and
#     R.java for the app (a generated source, so javac recompiles what inlined its ids) and for
#     each library package (compiled here into target/classes: ~40k lines each, and no library
#     code inlines them).
set -euo pipefail
T=$1        # ${project.build.directory}
INC=$2      # -I for aapt: a jar/apk holding the framework's resources.arsc
JAVAC=$3    # javac, for the R classes
X=$T/aar-x
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    [ "$d/.done" -nt "$aar" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$dest"
    done
    if [ -d "$d/res" ]; then
      # aapt2-only syntax -> aapt: <id> tags, format= on android: attrs in styleables,
      # "30%" dimens, forward @id/ refs in layouts, and <macro>s (expanded in place).
      mac=$(sed -n 's#^\s*<macro name="\([^"]*\)">\([^<]*\)</macro>\s*$#s|@macro/\1\\b|\2|g#p' "$d"/res/values/values.xml 2>/dev/null || true)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\?\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        -e '/^\s*<macro name=/d' ${mac:+-e "$mac"} {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' ${mac:+-e "$mac"} {} +
    fi
    touch "$d/.done"
  done
done

# aapt: app res first (wins over libraries), then each library's res as an auto-added overlay.
R=$T/aapt-r; APK=$T/resources.ap_
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1); APP=${APP//.//}
if [ -e "$APK" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml tools/aar.sh "$X" -newer "$APK" | head -1)" ]; then
  exit 0
fi
# The project's own packages whose R the code imports (besides the manifest's package).
OWN_PACKAGES="com.calrorix.android.data com.bravilin.sharing com.google.sample.castcompanionlibrary com.lanmedor.core com.lanmedor.ui com.belmefen.sdk"
args=(); pkgs=($OWN_PACKAGES)
for d in "$X"/*/; do
  [ -e "$T/aar/main/$(basename "$d").aar" ] || continue
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# Two libraries that define the same enum/flag attr (media3-ui and exoplayer-ui both do) make aapt
# fail ("already defined with incompatible format"): keep the first definition, in -S order.
[ ${#args[@]} -gt 0 ] && perl -0777 -i -pe 'BEGIN { %seen = () }
  s{<attr\b([^>]*?)\bname="([^"]+)"([^>]*?)(?<!/)>(.*?)</attr>}{ $seen{$2}++ ? "" : $& }gse' \
  $(for a in "${args[@]}"; do [ "$a" = -S ] || ls "$a"/values/values.xml 2>/dev/null; done) || true
rm -rf "$R"; mkdir -p "$R"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$INC" \
  -S src/main/res "${args[@]}" ${extra:+--extra-packages "$extra"} \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -J "$R" -F "$APK.tmp" 2>&1 | { grep -v '^ResourceType W' || true; }
libr=$(find "$R" -name R.java ! -path "$R/$APP/R.java")
[ -z "$libr" ] || "$JAVAC" -nowarn --release 17 -d "$T/classes" $libr
mkdir -p "$T/generated-sources/r/$APP"; cp "$R/$APP/R.java" "$T/generated-sources/r/$APP/"
mv "$APK.tmp" "$APK"
