Window id=140 x=0 y=0 w=300 h=200 {
  PanelNode id=108 x=0 y=0 w=300 h=200 {
    TextDlgItem id=1 x=10 y=10 w=130 h=24
    TextDlgItem id=2 x=10 y=40 w=130 h=24
    TextDlgItem id=5 x=10 y=70 w=130 h=24
    TextDlgItem id=6 x=10 y=100 w=130 h=24
    TextDlgItem id=7 x=10 y=130 w=130 h=24
    TextDlgItem id=3 x=160 y=10 w=130 h=24
    TextDlgItem id=4 x=160 y=40 w=130 h=24
    TextDlgItem id=8 x=160 y=70 w=130 h=24
    TextDlgItem id=9 x=160 y=100 w=130 h=24
    TextDlgItem id=10 x=160 y=130 w=130 h=24
  }
}
