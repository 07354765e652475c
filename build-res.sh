#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks each AAR that maven-dependency-plugin copied to
# target/aar, puts its classes into target/classes, and has aapt make R (the app's and each
# AAR's package, plus com.hiroad) and target/resources.ap_ from the app's and the AARs' resources.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"

res_args=(-S src/main/res)
packages=(com.hiroad)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # 11: the jar holds nothing outside META-INF
      [ ! -f "$jar" ] || unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? = 11 ]
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
