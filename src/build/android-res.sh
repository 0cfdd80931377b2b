#!/bin/bash
# Prepares Android AARs and resources for a plain-Maven build (no Gradle, no SDK).
# Usage: android-res.sh <basedir> <targetdir> <app-package> <extra-app-packages(colon-sep)> [<excluded sources>]
# Expects target/aars-main.txt and target/aars-all.txt (written by dependency:build-classpath).
set -euo pipefail
BASE=$1; T=$2; PKG=$3; EXTRA=$4; EXCLUDES=${5:-}
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$T/android; rm -rf "$W"; mkdir -p "$W/aar" "$W/gen" "$T/classes" "$T/test-classes/com/android/tools"

# 0. the sources that compile: src/main/java less the pom's list of files that don't compile yet
rm -rf "$T/src-main"; cp -r "$BASE/src/main/java" "$T/src-main"
(cd "$T/src-main" && for f in $EXCLUDES; do rm -r $f; done)

# 1. unpack AARs: classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
resdirs=(); pkgs=$EXTRA
main=" $(tr ':' ' ' < "$T/aars-main.txt") "
for aar in $(tr ':' '\n' < "$T/aars-all.txt"); do
  d=$W/aar/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  if [[ $main == *" $aar "* ]]; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [[ $main == *" $aar "* && -d $d/res ]]; then
    resdirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); fi
  fi
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"

# 2. aapt2-only syntax in library values that aapt v1 rejects:
#    <macro> (inline the @macro/x references), <id name=x/>, format="..." on android: attrs
cat "$W"/aar/*/res/values/values.xml 2>/dev/null \
  | sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\b\|\2\|g|p' | sed 's/&/\\&/g' > "$W/macros.sed"
cat >> "$W/macros.sed" <<'SED'
/<macro name=/d
s|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g
s|<attr format="[^"]*" name="android:\([^"]*\)"|<attr name="android:\1"|g
s|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g
s|<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g
SED
grep -rlE '@macro/|<macro |<id |<attr (format="[^"]*" )?name="android:|%</dimen>' "$W"/aar/*/res | xargs -r sed -i -f "$W/macros.sed"

# 3. app resources: aapt v1 has no "navigation" type -> move graphs to xml/ and alias them as
#    <item type="navigation">, so R.navigation.x and @navigation/x keep working
cp -r "$BASE/src/main/res" "$W/res"
if [ -d "$W/res/navigation" ]; then
  mkdir -p "$W/res/xml" "$W/res/values"; echo '<resources>' > "$W/res/values/zz_navigation_aliases.xml"
  for f in "$W"/res/navigation/*.xml; do n=$(basename "$f" .xml); mv "$f" "$W/res/xml/${n}__navigation.xml"
    echo "<item type=\"navigation\" name=\"$n\">@xml/${n}__navigation</item>" >> "$W/res/values/zz_navigation_aliases.xml"; done
  echo '</resources>' >> "$W/res/values/zz_navigation_aliases.xml"; rmdir "$W/res/navigation"
fi
# aapt v1 rejects forward references to ids (@id/x before @+id/x): declare them where referenced
find "$W/res" "$W"/aar/*/res -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r grep -lZ '"@id/' | xargs -0 -r sed -i 's|"@id/|"@+id/|g'

# 4. extra framework resources (API 30+ ids that Debian's API 29 framework-res.apk lacks)
"$AAPT" package -f -x -F "$W/fw-extra.apk" -M "$BASE/src/build/fw-extra/AndroidManifest.xml" -S "$BASE/src/build/fw-extra/res"

# 5. compile resources: R.java for app + library packages, and the resource .ap_ for Robolectric
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$W/res" "${resdirs[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" -I "$W/fw-extra.apk" --custom-package "$PKG" --extra-packages "${pkgs#:}" \
  -J "$W/gen" -F "$W/resources.ap_" > "$W/aapt.log" 2>&1 \
  || { grep -v 'ResourceType W' "$W/aapt.log" >&2; exit 1; }

# 6. tell Robolectric where the binary resources are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$W/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
EOF
