#!/usr/bin/env bash
# Maven can't unpack AARs: unzip each one that copy-dependencies put under target/aar,
# put its classes on the class path, and build R and the resource package with aapt.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=()
packages=()
for scope in main test; do
  dest="$target/classes"
  [ "$scope" = test ] && dest="$target/test-classes"
  while IFS= read -r aar; do
    # The test scope lists the main AARs too: only its own are unpacked there.
    [ "$scope" = test ] && [ -f "$target/aar/main/${aar#"$target/aar/test/"}" ] && continue
    dir="$target/aar/unpacked/$scope/$(basename "$(dirname "$(dirname "$aar")")")-$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
    done
    [ "$scope" = main ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    # A library whose R.txt lists resources has classes that use its own R, even with no res.
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done < <(find "$target/aar/$scope" -name '*.aar' 2>/dev/null | sort)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
