Window id=78 x=250 y=150 w=300 h=160 {
  LinkDlgItem id=1 x=20 y=20 w=260 h=28 color=#FFD700
  TextDlgItem id=2 x=20 y=56 w=260 h=24 color=#FFFFFF
  BitmapItem id=20 x=20 y=100 w=120 h=44 text="查看"
  BitmapItem id=22 x=160 y=100 w=120 h=44 text="应战"
}
