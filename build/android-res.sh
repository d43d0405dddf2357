#!/bin/bash
# Unpacks the AARs that Maven copied (classes onto the class paths) and runs aapt over the app's,
# the AARs' and the stand-ins' resources: R sources and the resource table Robolectric loads.
# Usage: android-res.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/generated-sources/butterknife" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/android" "$out/ids/values"
res=()
[ -d "$base/src/main/res" ] && res+=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
pkgs="com.briroza.library:com.hyphenate.helpdesk"
ids="$out/ids/values/ids.xml"
echo '<resources>' > "$ids"
for dir in aars test-aars; do
    [ -d "$out/$dir" ] || continue
    dest="$out/classes"; [ "$dir" = test-aars ] && dest="$out/test-classes"
    for f in "$out/$dir"/*.aar; do
        n=$(basename "$f" .aar); x="$out/aar/$n"
        if [ ! -f "$x/.done" ]; then
            mkdir -p "$x" && unzip -qo "$f" -d "$x"
            [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest"
            for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
            touch "$x/.done"
        fi
        [ "$dir" = test-aars ] && continue
        p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$p" ] && pkgs="$pkgs:$p"
        # androidx resources clash with the support library's attrs: only their ids are declared
        case "$n" in androidx.*) ;; *) [ -d "$x/res" ] && res+=(-S "$x/res") ;; esac
        [ -f "$x/R.txt" ] && grep '^int id ' "$x/R.txt" | awk '{print "<item type=\"id\" name=\"" $3 "\"/>"}' >> "$ids" || true
    done
done
echo '</resources>' >> "$ids"
sort -u "$ids" -o "$ids.tmp" && { echo '<resources>'; grep '<item' "$ids.tmp"; echo '</resources>'; } > "$ids" && rm "$ids.tmp"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" -S "$out/ids" -I "$fw" -J "$out/generated-sources/r" --extra-packages "$pkgs" \
    -F "$out/android/resources.ap_"
