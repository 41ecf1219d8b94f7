Window id=300 x=0 y=330 w=800 h=150 {
  PanelNode id=1 x=0 y=0 w=800 h=150 {
    ActionHandler3 id=5 x=10 y=10 w=120 h=120 text="村长"
    TextDlgItem id=6 x=150 y=14 w=620 h=24 text="村长" color=#FFD700
    TextDlgItem id=7 x=150 y=48 w=620 h=70 text="很久以前，这片土地上住着一条恶龙……" color=#FFFFFF
  }
}
