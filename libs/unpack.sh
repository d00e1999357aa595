#!/usr/bin/env bash
# Unpacks each copied aar into target/aar/NAME, its classes.jar into target/classes, and mends the
# library resources that Debian's aapt can't read. Writes target/aar/packages (for --extra-packages)
# and target/aar/resdirs (one -S argument a line).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
: > aar/resdirs
packages=()
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "aar/$n" && unzip -q -o "$f" -d "aar/$n"
  [ -f "aar/$n/classes.jar" ] && unzip -q -o "aar/$n/classes.jar" -d classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)")
  if [ -d "aar/$n/res" ] && [ -n "$(ls -A "aar/$n/res")" ]; then
    find "aar/$n/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "aar/$n/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    echo "$PWD/aar/$n/res" >> aar/resdirs
  fi
done
printf '%s\n' "${packages[@]}" | sort -u | paste -sd: > aar/packages
