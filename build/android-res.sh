#!/usr/bin/env bash
# Build step (run by pom.xml at initialize): joins the classes of each AAR into target/aar-classes.jar (pom.xml's profile),
# rewrites the few library resources that Debian's aapt (API 29) can't read, and runs aapt to make
# R.java for the app, the shared library and every library, plus the resource APK that Robolectric loads.
set -euo pipefail
base=$1; target=$2
aars=$target/aar; res=$target/aar-res; classes=$target/aar-classes
mkdir -p "$classes" "$res" "$aars" "$target/src"
pkgs=(com.vellefen.shared); resdirs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$aars/$name/
  [ -d "$dir" ] || unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; true
  done
  [ -d "$dir/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  out=$res/$name
  if [ ! -d "$out" ]; then
    cp -r "$dir/res" "$out"
    find "$out" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    find "$out" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?#<attr name="\2"#g' \
      -e '/android:lStar/d' {} +
    find "$out" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  resdirs+=(-S "$out")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$target/src" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# Library code reads R.styleable.ColorStateListItem_android_lStar, an attribute newer than aapt's framework: it
# is given the index of the library's own lStar attribute, which the same code reads as the fallback.
grep -rl 'ColorStateListItem_lStar = ' "$target/src" --include=R.java | xargs -r sed -i -E \
  's/^(\s*public static (final )?int ColorStateListItem_)lStar = ([0-9]+);/&\n\1android_lStar = \3;/'
(cd "$classes" && rm -f META-INF/MANIFEST.MF && jar cf "$target/aar-classes.jar.new" . && mv "$target/aar-classes.jar.new" "$target/aar-classes.jar")
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.vellefen.pizap
PROPS
